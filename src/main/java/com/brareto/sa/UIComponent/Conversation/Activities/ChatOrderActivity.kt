/*
 * Shows the chat for one order. initData creates the presenter and reads the conversation id, then
 * onGetData loads the conversation and onSetDataOnView fills the order header and message list.
 * After that, onInitSocket hands the model, adapter and presenter to the shared SocketRepository.
 * Each onPause disconnects the socket and cancels any pending location send, and onResume
 * reconnects and sends a location picked on another screen. onActivityResult handles picked
 * locations, picked images and reload requests, and the companion fields are reachable from other
 * code.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import butterknife.OnTextChanged
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.UIComponent.Common.Activities.ViewQRPhotoActivity
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Controllers.mediaPlayer
import com.brareto.sa.UIComponent.Conversation.Controllers.playingHolder
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartPhotoViewActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.R
import com.fxn.pix.Pix
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatOrderActivity : ParentActivity(), OnGetImageSelected {
    override fun shouldHideInput(): Boolean {
        return true
    }

    /**
     * Filled from model.messages in onSetDataOnView; as a lateinit, reading it before the first
     * successful load throws.
     */
    internal lateinit var mMessages: MutableList<Messages>
    /**
     * Stays null until a load succeeds, so onGetData shows the progress dialog only on the first
     * load and onResume skips the socket setup until then.
     */
    var model: ConversationModel? = null
    var mPresenter: ChatPresenter? = null
    var adapter: ChatAdapter? = null
    /**
     * JSON of a GeoModel from onActivityResult; an empty string means there is no location waiting
     * to be sent.
     */
    var mLocationJson: String? = ""
    lateinit var mLat: String
    lateinit var mLang: String
    lateinit var mAdresse: String
    /**
     * Read from the intent in initData; onGetData prepends "", so a missing extra is requested as
     * the text "null".
     */
    var mConversationId: String? = null


    /**
     * Loads the conversation by id; a null result shows a toast and leaves the screen, and a later
     * reload (request code 1000) refreshes the views without a dialog.
     */
    fun onGetData() {
        scope.launch (Dispatchers.Main) {
            if (model == null) {
                showProgressDialog()
            }
            val conversation = conversationRepositry.onGetConversation(
                "" + mConversationId
            )
            hideProgressDialog()
            if (conversation != null) {
                model = conversation
                onSetDataOnView()
            } else {
                showErrorToast(getString(R.string.finished_order_msg))
                onBackPressed()
            }


        }
    }

    /**
     * Every field is set before ConnectToSocket, so this must run after onSetDataOnView has built
     * the adapter; onResume repeats it because onPause disconnects.
     */
    private fun onInitSocket() {
        SocketRepository.mConversationModel = model
        SocketRepository.context = this
        SocketRepository.adapter = adapter
        SocketRepository.mPresenter = mPresenter
        SocketRepository.mType = Constant.EmitKeyWord.ADDUSER
        SocketRepository.ConnectToSocket()
        SocketRepository.onLiveMessage()


    }

    // The pending send of the stored location; onPause cancels it and onResume starts it again.
    private var sendingLocation: Job? = null

    private fun onSendLocation() {
        sendingLocation = scope.launch(Dispatchers.Main) {
            async {
                // Waits three seconds before sending, without holding the main thread, while the
                // socket that onInitSocket has just started gets a chance to connect.
                delay(3000)
            }.await()
            SocketRepository.onSendMessage(
                mLocationJson!!, mLocationJson!!,
                "map", null
            )
            // Clearing mLocationJson means a later onResume will not send the same location
            // again, because onResume only sends while mLocationJson is not empty.
            mLocationJson = ""
        }
    }

    /**
     * Providers see the map button, while other users instead see the QR button, and only when qr
     * is non-empty.
     */
    private fun onSetDataOnView() {
        if (model?.yourinfo?.is_provider!!) {
            map.visibility = View.VISIBLE
        } else {
            map?.visibility = View.GONE
            btn_qr.setVisibility(!model?.qr.isNullOrEmpty())
        }
        // Stored in the companion; a missing order gives the text "null", because toString on a
        // null id returns that.
        order_id = model?.order?.id.toString()
        if (model?.order?.storeIcon != null &&model?.order?.storeIcon != "") {
            restrant.loadImageFromUrl(model?.order?.storeIcon)
        }

        user_img.loadImageFromUrl(model?.seconduser?.avatar)
        if (ll_generate_bill != null) {
            ll_generate_bill.setVisibility(model?.yourinfo?.is_provider!!)
        }

        if (!model?.order?.storeName.isNullOrEmpty())
            place_name?.text = model?.order?.storeName

        if (mOrder_is_pay != null) {
            mOrder_is_pay.text =
                getString(if (model?.order?.payment_status == 1) R.string.paid else R.string.not_paid)
        }
        if (distance != null)
            distance.text = "${getString(R.string.order_num)}\t${model?.order?.id}"
        user_name?.text = model?.seconduser?.name
        if (tv_payment_way != null)
            tv_payment_way.text = "${getString(R.string.pay_type)}\t:\t${model?.order?.paymentMethod}"
        if (mOrder_price != null) {
            mOrder_price.text =
                "${getString(R.string.price)}\t:\t${model?.order?.price!!}\t${getString(R.string.sar)}"
        }

        if (rating_user != null)
            rating_user?.rating = model?.seconduser?.rate!!

        // The same list object is passed to ChatAdapter; a null or read-only messages value fails
        // this cast.
        mMessages = model?.messages as MutableList<Messages>

        adapter =
            ChatAdapter(this, mMessages,  rv_dealing_chat!!)
        adapter?.apply {
            mLiastner = this@ChatOrderActivity
        }

        rv_dealing_chat?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // Scrolls to the newest message, for example position 11 of 12; an empty list skips the
        // scroll.
        if (model?.messages != null && model?.messages?.isNotEmpty()!!)
            rv_dealing_chat?.scrollToPosition(model?.messages?.size!! - 1)
        rv_dealing_chat!!.runLayoutAnimation()
        // The presenter gets the model before the socket and its receiver start, so both see the
        // loaded conversation.
        mPresenter?.mConversaationmoidel = model
        onInitSocket()
        mPresenter?.onInitilaRecever()
        mPresenter?.onUpgradeSteps()
    }

    /**
     * The presenter is created before onGetData, so the loaded conversation can be handed to it.
     */
    override fun initData() {
        onSetActionToView(
            btn_action,
            send_message,
            btn_qr,
            findViewById(R.id.caller),
            img_menu_dots,
            img_generate_bill,
            map
        )
        mPresenter = ChatPresenter(this, parent_view)
        mPresenter?.onInitialVoice()
        mConversationId = intent.getStringExtra(Constant.PassingKeys.MODEL)
        onGetData()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Coordinates default to 0.0 when missing, and they go through String and back to Double.
        // The JSON is only stored here; onResume, which follows the result, sends it.
        if (requestCode == Constant.RequestCode.GETLOCATION) {
            if (data != null) {
                mLat = data.getDoubleExtra("lat", 0.0).toString()
                mLang = data.getDoubleExtra("lng", 0.0).toString()
                mAdresse = data.getStringExtra("address")
                val geoModel = GeoModel()
                geoModel.lang = mLang.toDouble()
                geoModel.lat = mLat.toDouble()
                geoModel.addresse = mAdresse
                mLocationJson = Gson().toJson(geoModel)

            }
        }

        // Request code 1000 reloads the whole conversation, for example after another screen has
        // changed the order.
        if (requestCode == 1000) {
            onGetData()
        }
        var returnedValue: ArrayList<String>?
        if (resultCode == RESULT_OK && requestCode == Constant.PermissionCode.STORAGE) {
            returnedValue = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            if (returnedValue != null && returnedValue.isNotEmpty()) {
                mPresenter?.uploadMedia(returnedValue[0], "image", false)
            }
        }
        if (requestCode == Constant.PermissionCode.ORDERIMAGE) {
            if (resultCode == RESULT_OK) {
                returnedValue = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (returnedValue!= null &&returnedValue?.isNotEmpty()!!) {
                    mPresenter?.uploadMedia(returnedValue[0], "image", true)
                }
            } else {
                mPresenter?.gotTheOrder()
            }

        }
    }

    /**
     * Routes each clickable view registered in initData to the presenter or to a local action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_action -> {
                mPresenter?.onSadad()
            }
            R.id.send_message -> {
                onSendMessge()
            }
            R.id.btn_qr -> {
               var bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL,model?.qr)
                onStartActivity(this, ViewQRPhotoActivity(), bundle)
            }
            R.id.caller -> {
                // The !! throws if the other user has no phone number.
                mPresenter?.onMakeCall(model?.seconduser?.phone!!)
            }
            R.id.img_menu_dots -> {
                mPresenter?.showOptionPopUp(model?.yourinfo?.is_provider!!)
            }
            R.id.img_generate_bill -> {
                mPresenter?.onGenerateBill()
            }

            R.id.map -> {
                mPresenter?.startActivity(DelegateMapActivity())
            }


        }
    }

    /**
     * A non-null adapter means a load succeeded and the socket was set up, so the player and the
     * socket are cleaned up only then.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null) {
            mediaPlayer?.release()
            SocketRepository.onDisconnect()
        }
    }

    /**
     * Shows the record button while the input is empty and the send button once there is text.
     */
    @OnTextChanged(R.id.msg)
    fun onGetMessageCount(text: CharSequence) {
        if (text.toString() == "") {
            record_button?.visibility = View.VISIBLE
            send_message?.visibility = View.GONE
        } else {
            record_button?.visibility = View.GONE
            send_message?.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the adapter through mLiastner, with a value that opens the photo viewer.
     */
    override fun onGetValue(value: String) {
        onStartPhotoViewActivity(this, value)
    }

    /**
     * Cancels the delayed location send, so a location can only be sent while this screen is in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
        sendingLocation?.cancel()
        SocketRepository.onDisconnect()
    }

    /**
     * With no model yet, nothing is connected here; onSetDataOnView connects the socket after the
     * first load.
     */
    override fun onResume() {
        super.onResume()
        active = true
        if (model != null) {
            onInitSocket()
            if (mLocationJson != "") {
                onSendLocation()
            }
        }


    }

    /**
     * Only an exactly empty text is skipped, so whitespace is still sent; clearing the field
     * switches the view back to the record button through onGetMessageCount.
     */
    fun onSendMessge() {
        if (msg?.text.toString() != "") {
            SocketRepository.onSendMessage(
                msg?.text.toString(),
                "",
                Constant.ChatKeys.MessgaeText, null
            )
            msg?.setText("")
        }


    }

    override fun onStop() {
        super.onStop()
        if (adapter != null) {
            // Released through the playing row, so the shared player and its row are reset too.
            playingHolder?.stopPlayer()
        }
    }

    /**
     * These values live on the class, so they are shared by every instance and readable from other
     * code.
     */
    companion object {
        var active = false
        var order_id: String? = ""
    }
}
