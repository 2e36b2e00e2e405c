package com.brareto.sa.data.Model.ChatSystem

import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel

/**
 * One row of the chat assistant; type is one of Constant.ChaSystemKeys' numbers, the assistant's
 * own text unless set (ChatPotActivity.onAddSystemText sets none). Never sent to the server.
 */
class MsgSystemModel {
    /**
     * A row whose type is never set shows as the assistant's own text.
     */
    var type: Int = Constant.ChaSystemKeys.messgaText
    var message: String? = null
    /**
     * Only one of place and geoLocation is expected to be set, depending on type.
     */
    var place: PlaceGoogleModel? = null
    var geoLocation: GeoModel? = null
}
