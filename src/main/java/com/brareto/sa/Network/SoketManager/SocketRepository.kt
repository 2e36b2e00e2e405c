/*
 * Keeps one process-wide socket session that serves either chat or live tracking, depending on
 * mType. Callers store the conversation (and, for tracking, the map and marker), then
 * ConnectToSocket builds a SocketManager and registers this object as its listener. When onConnect
 * fires, the stored mType picks whether an ADDUSER or an ADDTRACKER join payload is emitted.
 * Incoming messages and locations arrive through the listener callbacks and are posted to the UI
 * thread of the ParentActivity held in context. Every outgoing send turns a model into JSON and
 * emits it only when a SocketManager exists.
 */
package com.brareto.sa.Network.SoketManager

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.EmitModels.AddUserModel
import com.brareto.sa.Network.SoketManager.EmitModels.SendMessageModel
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSuccsModel
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object SocketRepository : SocketManagerListener {

    var socketManager: SocketManager? = null


    /**
     * Must be a ParentActivity, because each callback casts it to post work onto the UI thread.
     */
    var context: Context? = null

    var adapter: ChatAdapter? = null

    var mPresenter: ChatPresenter? = null

    var mConversationModel: ConversationModel? = null

    var map: GoogleMap? = null
    /**
     * Defaults to ADDUSER, so a plain ConnectToSocket joins the chat conversation; onTracker
     * overwrites it.
     */
    var mType: String? = Constant.EmitKeyWord.ADDUSER
    /**
     * Reused for every chat join; onConnect refills client and conversation just before each emit.
     */
    val model = AddUserModel()

    /**
     * Reused for every tracker join; onConnect sets both ids from the stored conversation before
     * emitting.
     */
    val mTracker = TrackerModel()


    var marker: Marker? = null


    /**
     * A single player is shared by all sounds, so each play must reset it before loading a new
     * source.
     */
    val mediaPlayer: MediaPlayer = MediaPlayer()

    fun playSound() {
        (context as ParentActivity).runOnUiThread(Runnable {
            try {
                // The shared player is reset first, so a second sound can take its source.
                mediaPlayer.reset()
                // An asset descriptor carries an offset and a length inside the packaged file, and
                // the player needs all three; the descriptor can be closed once the source is set.
                val descriptor = context!!.assets.openFd("new_message.mp3")
                mediaPlayer.setDataSource(
                    descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length
                )
                descriptor.close()
                mediaPlayer.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaPlayer.start()
        })
    }


    fun ConnectToSocket() {
        socketManager = SocketManager()
        socketManager!!.tryToReconnect()
        socketManager?.mListener = this
    }

    fun onDisconnect() {
        socketManager?.let {
            it.closeAndDisconnectSocket()
        }
    }


    fun onLiveMessage() {
        socketManager?.let { it.onGetLiveMessage() }

    }

    override fun onConnect() {
        Log.e("work", "work")
        // mType chooses the join payload; any value other than the two checked here emits nothing
        // on connect.
        if (mType == Constant.EmitKeyWord.ADDUSER) {
            // Without a stored conversation there is no conversation id to join, so the chat join
            // is skipped.
            if (mConversationModel == null) return
            model.client = userSettting.userId
            model.conversation = mConversationModel?.order?.conversationId
            socketManager?.let { socketManager ->
                socketManager.emitMessage(
                    Constant.EmitKeyWord.ADDUSER,
                    Util.onConvertObjToJson(model)!!
                )
            }

        } else if (mType == Constant.EmitKeyWord.ADDTRACKER) {
            val yourinfo = mConversationModel!!.yourinfo!!
            val seconduser = mConversationModel!!.seconduser!!
            // The non-provider side always becomes tracker_id: if yourinfo is a provider with id 7
            // and seconduser has id 3, tracker_id is 3 and user_id is 7; otherwise the roles swap.
            if (yourinfo.is_provider) {
                mTracker.tracker_id = seconduser.id
                mTracker.user_id = yourinfo.id
            } else {
                mTracker.user_id = seconduser.id
                mTracker.tracker_id = yourinfo.id
            }
            socketManager?.let { socketManager ->
                socketManager.emitMessage(
                    Constant.EmitKeyWord.ADDTRACKER,
                    Util.onConvertObjToJson(mTracker)!!
                )
            }
        }

    }

    override fun onSocketFailed() {

    }

    override fun onLoginWithSocket() {
    }

    override fun onSocketError(code: Int) {
    }

    override fun onMessageReceived(message: Messages) {
        (context as ParentActivity).runOnUiThread {
            // Incoming messages are marked as coming from the other party and take that user's
            // avatar before the adapter draws them.
            message.avatar = mConversationModel?.seconduser?.avatar
            message.sender = Constant.UserType.Socend
            if (message.type.equals(Constant.ChatKeys.MessgaeSound)) {
                // relative sound file names are resolved against the chat uploads folder
                if (!message.content!!.contains("http")) {
                    // The base comes from the sa.uploads system property or the fallback, so a
                    // content of "a.mp3" becomes that base followed by "a.mp3".
                    message.content = StringBuilder().apply {
                        append(System.getProperty("sa.uploads", "https://uploads.example/chatuploads/"))
                        append(message.content)
                    }.toString()
                }
            }
            adapter?.onAddMessage(message)
            mPresenter?.onUpgradeSteps()
            playSound()
            Util.onPrintLog(message)

        }
    }

    override fun onLocationReseive(message: TrackerLocation) {
        (context as ParentActivity).runOnUiThread {
            // Moves the existing marker to the received lat and lang instead of adding one; map
            // and marker must already have been set by onTracker.
            MapUtil.animateMarker(
                map!!, marker!!, LatLng(
                    message.lat,
                    message.lang
                ), false
            )
        }

    }

    fun onTracker(
        conversationModel: ConversationModel,
        type: String,
        map: GoogleMap,
        marker: Marker
    ) {
        // State is stored before connecting so onConnect finds the conversation and type once the
        // socket connects.
        mConversationModel = conversationModel
        this.mType = type
        this.map = map
        this.marker = marker
        SocketRepository.ConnectToSocket()

    }


    fun onSendLocation(model: TrackerLocation) {
        socketManager?.let { socketManager ->
            socketManager.emitMessage(
                Constant.EmitKeyWord.UPDATELOCATOON,
                Util.onConvertObjToJson(model)!!
            )
        }
    }


    fun onSendMessage(
        messageOrFilUrl: String?,
        file: String?,
        type: String?,
        order_step: String?
    ) {
        // The conversation id and both user ids come from the stored conversation and are null
        // when none is set.
        val model = SendMessageModel(
            messageOrFilUrl,
            mConversationModel?.order?.conversationId,
            mConversationModel?.seconduser?.id,
            mConversationModel?.yourinfo?.id
        )

        model.type = type
        model.orderStep = order_step
        model.time_zone = userSettting.timeZone


        val messages = Messages().apply {
            avatar = userSettting.userData!!.avatar
            sender = Constant.UserType.User


        }

        messages.type = type

        // Text messages show the text in the local bubble; every other type shows the file value,
        // while the emitted model keeps messageOrFilUrl.
        if (type.equals(Constant.ChatKeys.MessgaeText)) {
            messages.content = messageOrFilUrl
        } else {
            messages.content = file
        }


        // The message is added to the local list before the emit, so it appears even when no
        // socket exists.
        adapter?.onAddMessage(messages)
        playSound()

        socketManager?.let { socketManager ->


            socketManager.emitMessage(
                Constant.EmitKeyWord.SENDMESSAGE,
                Util.onConvertObjToJson(model)!!
            )

        }

    }


    fun onSendOrderSuccsModel(model: OrderSuccsModel) {
        socketManager?.let { socketManager ->
            socketManager.emitMessage(
                Constant.EmitKeyWord.CREATE_ORDER,
                Util.onConvertObjToJson(model)!!
            )
        }
    }

    /**
     * Takes the same model type as the order-creation send but emits it under the rating event.
     */
    fun onSendOrderRateModel(model: OrderSuccsModel) {
        socketManager?.let { socketManager ->
            socketManager.emitMessage(
                Constant.EmitKeyWord.newRate,
                Util.onConvertObjToJson(model)!!
            )
        }
    }

}
