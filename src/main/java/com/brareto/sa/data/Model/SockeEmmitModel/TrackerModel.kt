package com.brareto.sa.data.Model.SockeEmmitModel

/**
 * The addtracker payload: user_id follows the delegate tracker_id.
 */
class TrackerModel {
    /**
     * Both ids stay 0 until the sender sets them.
     */
    var tracker_id: Int = 0
    var user_id: Int = 0
}
