package com.brareto.sa.data.Model.SockeEmmitModel

/**
 * A delegate's position: sent on updatelocation and received on trackorder with these keys.
 */
class TrackerLocation(
    var lat: Double = 0.0,
    var lang: Double = 0.0,
    var delegate_id: Int = 0
)
