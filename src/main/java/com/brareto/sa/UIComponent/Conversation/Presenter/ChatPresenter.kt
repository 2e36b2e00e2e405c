/*
 * Runs the order chat screen for both clients and providers: the popup menu actions, voice notes,
 * the action banner, local broadcasts and the payment and delivery steps. Menu items and the
 * banner button either open other screens with the conversation attached or launch coroutines on
 * the main dispatcher that call the conversation repository. Most step calls then send the
 * returned text over the socket, store the new step in the shared conversation model and redraw
 * the banner through onUpgradeSteps. The model must be assigned before any action that reads it.
 * The recorder fields are shared by the record callbacks, startRecording and stopRecording, and a
 * receiver registered by onInitilaRecever is removed by onPause.
 */
package com.brareto.sa.UIComponent.Conversation.Presenter

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.Network.UtilNetwork.onPrepareSoundPart
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Activities.TrackOrderActivity
import com.brareto.sa.UIComponent.Conversation.Components.PaymentDialog
import com.brareto.sa.UIComponent.Conversation.Fragments.FragmentResons
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.onStartActivityResult
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

/**
 * The presenter is itself the popup's item listener, so every menu built by showOptionPopUp
 * reports back to onMenuItemClick.
 */
class ChatPresenter : PopupMenu.OnMenuItemClickListener {
    /**
     * Root of the chat layout; every findViewById here searches under it, so the ids used must
     * exist in that layout.
     */
    private var view: View
    var context: ChatOrderActivity
    /**
     * Conversation and order all actions read. It starts null, and most reads go through ?., so a
     * missing model turns ids into null, except where is_provider or the order id is forced with
     * !!.
     */
    var mConversaationmoidel: ConversationModel? = null
    /**
     * Path of the current recording; set by setFileNameAndPath and read by startRecording and
     * stopRecording.
     */
    private var mFilePath: String? = null
    /**
     * File for the same path, kept so a cancelled recording can be deleted from disk.
     */
    var mFile: File? = null
    /**
     * Non-null only between startRecording and a stop; the record callbacks use null to tell that
     * no recording was started.
     */
    var mRecorder: MediaRecorder? = null
    /**
     * Receiver built in onInitilaRecever and unregistered in onPause.
     */
    private var mReciever: BroadcastReceiver? = null

    constructor(context: ChatOrderActivity, view: View) {
        this.context = context
        this.view = view
    }

    /**
     * Anchors the menu to the three-dots icon and picks the provider or client menu resource; both
     * send clicks to onMenuItemClick.
     */
    fun showOptionPopUp(isProvider: Boolean) {
        val popup =
            PopupMenu(context, view.findViewById<ImageView>(R.id.img_menu_dots))
        popup.setOnMenuItemClickListener(this)
        popup.inflate(if (isProvider) R.menu.chat_menu else R.menu.chat_client_menu)
        popup.show()
    }

    /**
     * Returns true for the items it handles; change_payment and any other id reach the final
     * false.
     */
    override fun onMenuItemClick(mItem: MenuItem?): Boolean {
        when(mItem?.itemId){
            R.id.attach_image ->{
                  // The shared picker is started with the STORAGE code and a limit of one image.
                  onSelectImages(context, Constant.PermissionCode.STORAGE,1)
                return true
            }
            R.id.attach_map ->{
                val intent = Intent(context, ActivityLocation::class.java)
                // The location comes back to the activity's onActivityResult under GETLOCATION,
                // not to this presenter.
                context.startActivityForResult(intent, Constant.RequestCode.GETLOCATION)
                return true
            }
            R.id.delivered -> {
                onfinishOrder()
                return true
            } R.id.track_order ->{
                startActivity(TrackOrderActivity())
                return true
            }
            R.id.cancel_order ->{
                // Cancelling is refused once an invoice exists; haveInvoice is compared with the
                // string "true", so any other value, null included, opens the reasons dialog.
                if (mConversaationmoidel?.order?.haveInvoice == "true"){
                    showErrorToast(context.getString(R.string.order_bill_rejected))
                }
                else {
                    // true marks a client cancel; withdraw_from_order passes false for the
                    // provider withdrawal.
                    onCancelOrder(true)
                }
                return true
            } R.id.withdraw_from_order ->{
            if (mConversaationmoidel?.order?.haveInvoice == "true"){
                showErrorToast(context.getString(R.string.order_bill_rejected))
            }
            else {
                onCancelOrder(false)
            }

            return true
        } R.id.send_complains ->{
            startActivity(OrderComplaintsActivity())
            return true
             }
            R.id.change_payment -> {
                // The dialog opens only while payment_status is 0; any other status, or a missing
                // model or order, shows already_paid. The order id and the app settings are forced
                // with !!, so a null there throws.
                if (mConversaationmoidel != null && mConversaationmoidel?.order!= null  && mConversaationmoidel?.order?.payment_status == 0) {
                    PaymentDialog(
                        mConversaationmoidel?.order?.id!!,
                        context.preferancesHelper.appSettings!!.paymentMethods.toMutableList(),
                        this
                    )
                        .show(context.supportFragmentManager, Constant.PassingKeys.MODEL)
                }
                else{
                    showErrorToast(R.string.already_paid)
                }

            }
        }
        return false
}

    /**
     * Shows the reasons sheet with the conversation passed under MODEL; the picked position is
     * sent as the reason, along with whether this is a client cancel or a provider withdrawal.
     */
    private fun onCancelOrder(client:Boolean) {
        var canceleFragment = FragmentResons()
        canceleFragment.listener = object : OnGetPositionSelected {
            override fun onGetPosition(mPosition: Int) {
                onCancelOrderAPI(mPosition,client)
            }

        }
        var bundle = Bundle()
        bundle.putSerializable(Constant.PassingKeys.MODEL,mConversaationmoidel)
        canceleFragment.arguments = bundle
        canceleFragment.show(context.supportFragmentManager,"brands")
    }

    /**
     * The progress dialog is hidden and the screen closed after the call whatever the repository
     * returns.
     */
    private fun onCancelOrderAPI(mPosition: Int,client:Boolean) {
        scope.launch (Dispatchers.Main) {
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            if (client){
                // Client cancel and provider withdrawal take the same id and reason position and
                // differ only in the repository call.
                conversationRepositry.onClientCancelOrder(id, mPosition )
            }else{
                conversationRepositry.onProviderWithdrawOrder(id, mPosition )
            }
            context.hideProgressDialog()
            context.onBackPressed()
        }
    }

    /**
     * Every screen opened through here receives the current conversation under MODEL.
     */
    fun startActivity(activity: ParentActivity) {
        var bundle = Bundle()
        bundle.putSerializable(Constant.PassingKeys.MODEL, mConversaationmoidel)
        onStartActivity(context, activity, bundle)
    }

    /**
     * The rating screen opens only for a non-null response; a null result just hides the dialog
     * and leaves the chat open.
     */
    private fun onfinishOrder() {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            val response = conversationRepositry.onFinishOrder(id)
            context.hideProgressDialog()
            if (response != null) {
                startActivity(RatingUserActivity())
            }
        }
    }

    /**
     * Both storage writing and microphone access must be granted; one missing makes the caller
     * request both.
     */
    private fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val result1 = ContextCompat.checkSelfPermission(
            context, Manifest.permission.RECORD_AUDIO
        )
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Uses the same STORAGE request code as the image attach item.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            context,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ),
            Constant.PermissionCode.STORAGE
        )
    }

    /*
     Set Up Recorder Functions
  */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun stopRecording() {

        // stop() throws RuntimeException when the recorder captured no valid data, for example
        // right after start. Then the recorder is freed and the broken file is not sent.
        try {
            mRecorder?.stop()
            mRecorder?.release()
        } catch (e: RuntimeException) {
            Util.onPrintLog(e.message)
            mRecorder?.release()
            mRecorder = null
            return
        }
        // The upload runs only after a clean stop, with finish false, so no order step is advanced
        // for a voice note.
        uploadMedia(mFilePath, Constant.ChatKeys.MessgaeSound,false)
        // uploadMedia copied the path as its parameter, so a later recording changing mFilePath
        // doesn't change what this upload reads.
        mRecorder = null
    }

    /**
     * Draws random ten-character names until one doesn't exist as a plain file; an existing
     * directory with that name also ends the loop, since the loop only repeats for existing
     * non-directories.
     */
    private fun setFileNameAndPath() {
        mFile = null
        do {
            mFilePath = Util.getFilePathName(
                Util.generateRandomString(10),
                Constant.FilesExtentin.AUDIO_EXTENTION_FILE,
                Constant.CacheFolder.AUDIO_FOLDER,
                Constant.CacheFolder.APP_FOLDER
            ).absolutePath
            mFile = File(mFilePath!!)
        } while (mFile!!.exists() && !mFile!!.isDirectory)
    }

    private fun startRecording() {
        try {
            // A new path is picked on every start, so a previous note's file isn't written over.
            setFileNameAndPath()
            // A recorder left from an earlier press is stopped, reset and released before a new
            // one is built.
            if (mRecorder != null) {
                mRecorder!!.stop()
                mRecorder!!.reset()
                mRecorder!!.release()
                mRecorder = null
            }

            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start; calling them out of order throws IllegalStateException.
            mRecorder = MediaRecorder()
            mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mRecorder!!.setOutputFile(mFilePath)
            mRecorder!!.prepare()
            mRecorder!!.start()
        } catch (e: IOException) {
            // If prepare fails, mRecorder keeps the unstarted instance; the stop in onCancel or
            // stopRecording then throws, and that catch releases it and sets it to null.
            Log.e(">>", "prepare() failed?????${e.message}")
        }
    }

    /**
     * Hides the send button and links the record button to the record view. The listener's
     * callbacks share mRecorder and mFile with startRecording and stopRecording.
     */
    fun onInitialVoice() {
        view.findViewById<ImageView>(R.id.send_message)?.setVisibility(View.GONE)
        view.findViewById<RecordButton>(R.id.record_button)
            ?.setRecordView(view.findViewById<RecordView>(R.id.record_view))
        view.findViewById<RecordView>(R.id.record_view)
            ?.setOnRecordListener(object : OnRecordListener {
                override fun onStart() {
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.GONE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.VISIBLE)
                    // When permission is missing the recorder stays null. onCancel and onFinish
                    // then only bring the input field back, so nothing is uploaded for that press.
                    if (checkPermission()) {
                        startRecording()
                    } else {
                        requestPermission()
                    }

                }

                override fun onCancel() {
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)

                    // A null recorder means recording never started, so the input field comes
                    // back and no file is deleted.
                    if (mRecorder == null) return

                    // stop() throws right after start, with nothing recorded; the recorder is
                    // freed either way.
                    try {
                        mRecorder?.stop()
                        mRecorder?.release()
                        mRecorder = null
                    } catch (ex: RuntimeException) {
                        mRecorder?.release()
                        mRecorder = null
                    }
                    if (mFile != null) {
                        mFile?.delete()
                    }

                }

                @RequiresApi(Build.VERSION_CODES.KITKAT)
                override fun onFinish(recordTime: Long) {
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)
                    if (mRecorder == null) return
                    stopRecording()

                }

                // A press under one second restores the input field and cancels the recording, so
                // the microphone is freed and nothing is sent.
                override fun onLessThanSecond() {
                    Log.d("record_view", "onLessThanSecond")
                    view.findViewById<EditText>(R.id.msg)?.setVisibility(View.VISIBLE)
                    view.findViewById<RecordView>(R.id.record_view)?.setVisibility(View.GONE)
                    onCancel()
                }

            })
    }

    /**
     * Maps three local broadcast actions: order opens rating with the conversation, createInvoice
     * reloads the chat through the activity, cancelOrder returns home.
     */
    fun onInitilaRecever() {
        mReciever = object : BroadcastReceiver() {
            override fun onReceive(mContext: Context, intent: Intent) {
                if (intent.action == "order") {
                    startActivity(RatingUserActivity())
                } else if (intent.action == "createInvoice") {
                    context.onGetData()
                } else if (intent.action == "cancelOrder") {
                    startBaseActivity(context,HomeActivity())
                }
            }
        }
        var filter = IntentFilter()
        filter.addAction("order")
        filter.addAction("createInvoice")
        filter.addAction("cancelOrder")
        // Registers with LocalBroadcastManager, so only broadcasts sent the same way inside the
        // app arrive here.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReciever!!, filter)
    }

    fun onPause() {
        // Marks the chat inactive and removes the receiver; broadcasts reach it again only after
        // onInitilaRecever is called anew.
        ChatOrderActivity.active = false
        if (mReciever != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReciever!!)
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no permission, so it
     * opens on the first tap.
     */
    fun onMakeCall(phone: String) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$phone")
        context.startActivity(callIntent)
    }

    /**
     * Draws the action banner from reachedStore, the user's role, orderStep and the payment
     * fields. Example: a provider with reachedStore "true", step "reachedLocation" and
     * payment_type "cash" sees the money question with a yes button.
     */
    fun onUpgradeSteps() {
        if (mConversaationmoidel?.order?.reachedStore == "true") {
            // is_provider is forced with !!, so a null model or null yourinfo throws here.
            if (mConversaationmoidel?.yourinfo?.is_provider!!) {
                view.findViewById<LinearLayout>(R.id.view_msg)
                    .setVisibility(true)

                // A step not listed here leaves the previous text and button in place while the
                // banner stays visible.
                when (mConversaationmoidel?.order?.orderStep) {
                    // handle provider status in chat

                    "gotTheOrder" -> {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.did_you_arrive_to_client))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                    "receiveTheRequest" -> {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.did_you_recive_the_order))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                    "orderDelivered" -> {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.did_you_deliver_the_order))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                    "reachedLocation" -> {

                        // Only cash orders ask about receiving money at the location; any other
                        // payment type asks about delivery.
                        if (mConversaationmoidel?.order?.payment_type == "cash") {
                            view.findViewById<TextView>(R.id.tv_msg)
                                .setText(context.getString(R.string.msg_recive_mony))
                        } else {
                            view.findViewById<TextView>(R.id.tv_msg)
                                .setText(context.getString(R.string.did_you_deliver_the_order))
                        }

                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                    "reachedStore" -> {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.did_you_recive_the_order))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                    "gotCash" -> {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.did_you_deliver_the_order))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.yes))

                    }
                }
            } else {
                // For clients the banner shows the sadad payment prompt only for online or balance
                // orders with payment_status 0; cash hides it, and any other payment type leaves
                // it as it was.
                when (mConversaationmoidel?.order?.payment_type) {
                    "cash" ->{
                        view.findViewById<LinearLayout>(R.id.view_msg)
                            .setVisibility(false)
                    }
                    "online" -> if (mConversaationmoidel?.order?.payment_status == 0) {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.pill_genrate))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.sadad))
                        view.findViewById<LinearLayout>(R.id.view_msg)
                            .setVisibility(true)
                    } else {
                        view.findViewById<LinearLayout>(R.id.view_msg)
                            .setVisibility(false)
                    }
                    "balance" -> if (mConversaationmoidel?.order?.payment_status == 0) {
                        view.findViewById<TextView>(R.id.tv_msg)
                            .setText(context.getString(R.string.pill_genrate))
                        view.findViewById<MaterialButton>(R.id.btn_action)
                            .setText(context.getString(R.string.sadad))
                        view.findViewById<LinearLayout>(R.id.view_msg)
                            .setVisibility(true)
                    } else {
                        view.findViewById<LinearLayout>(R.id.view_msg)
                            .setVisibility(false)
                    }
                }
            }
        }
        else if (mConversaationmoidel?.yourinfo?.is_provider!!) {
            view.findViewById<TextView>(R.id.tv_msg)
                .setText(context.getString(R.string.did_you_deliver_the_store))
            view.findViewById<MaterialButton>(R.id.btn_action)
                .setText(context.getString(R.string.yes))
            view.findViewById<LinearLayout>(R.id.view_msg)
                .setVisibility(true)
            view.findViewById<LinearLayout>(R.id.ll_generate_bill)
                .setVisibility(false)
        }

    }

    /**
     * The bill screen's result comes back to the activity under request code 1000.
     */
    fun onGenerateBill() {
        var mBundle = Bundle()
        mBundle.putSerializable(Constant.PassingKeys.MODEL, mConversaationmoidel)
        onStartActivityResult(
            context,
            GenerateBillActivity(),
            mBundle,
            1000
        )
    }



    /**
     * Only "image" selects the image part; any other type, such as the sound type from
     * stopRecording, is sent as sound. With finish true a successful upload also starts
     * gotTheOrder, whose coroutine runs after this one has sent the file message.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun uploadMedia(mFilePath: String?, type: String,finish:Boolean) {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val part:MultipartBody.Part = if (type == "image"){
                onPrepareImagePart("file", mFilePath!!)
            }else{
                onPrepareSoundPart("file", mFilePath!!)
            }
            val responese = conversationRepositry.onSendFile(part)
            context.hideProgressDialog()
            // The socket message carries the server-side name and url, not the local path; url is
            // forced with !!.
            if (responese != null && responese.name != null){
                if (finish){
                    gotTheOrder()
                }
                SocketRepository.onSendMessage(responese.name!!,responese.url!!,type,null)
            }
        }
    }

    /**
     * The step calls share one pattern: server call, socket message with the returned content and
     * step, local step update, then banner redraw.
     */
    private fun onReachLocation() {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            val massages = conversationRepositry.onReachLocation(id)
            context.hideProgressDialog()
            if (massages != null){
                SocketRepository.onSendMessage(massages.content,"",Constant.ChatKeys.MessgaeText,massages.orderStep)
                mConversaationmoidel?.order?.orderStep = massages.orderStep
                onUpgradeSteps()
            }
        }
    }
    /**
     * Unlike the other step calls it shows no progress dialog.
     */
    fun gotTheOrder() {
        scope.launch (Dispatchers.Main){
            val id = mConversaationmoidel?.order?.id
            val mStatus = conversationRepositry.gotTheOrder(id)
            if (mStatus != null) {
                SocketRepository.onSendMessage(
                    mStatus.content,
                    "",
                    Constant.ChatKeys.MessgaeText,
                    mStatus.orderStep
                )
                mConversaationmoidel?.order?.orderStep = mStatus.orderStep
                onUpgradeSteps()
            }

        }
    }
    /**
     * Handles the banner button. A provider first marks arrival at the store, then each step picks
     * the next call; a client acts only once an invoice exists.
     */
    fun onSadad() {
        if (mConversaationmoidel?.yourinfo?.is_provider!!) {
            if (mConversaationmoidel?.order?.reachedStore == "false") {
                onReachStore()
            } else {
                when (mConversaationmoidel?.order?.orderStep) {
                    "receiveTheRequest" -> {
                        // A receiveTheRequest step needs an invoice first; without one the bill
                        // screen opens instead of the photo picker.
                        if (mConversaationmoidel?.order?.haveInvoice == "true") {
                            // ORDERIMAGE keeps this photo apart from a chat attachment picked with
                            // STORAGE.
                            onSelectImages(
                                context,
                                Constant.PermissionCode.ORDERIMAGE,
                                1
                            )
                        } else {
                            showErrorToast(context.getString(R.string.make_bill_first))
                            onGenerateBill()
                        }
                    }
                    "gotTheOrder" -> {
                        onReachLocation()
                    }
                    "reachedLocation" -> if (mConversaationmoidel?.order?.payment_type == "cash") {
                        onPaymentCash()
                    } else {
                        onfinishOrder()
                    }
                    "gotCash" -> {
                        onfinishOrder()
                    }
                    "orderDelivered" -> {
                        onfinishOrder()
                    }
                }
            }

        } else if (mConversaationmoidel?.order?.haveInvoice == "true") {
            // Balance pays from the server call; online opens the sadad web page with the order id
            // as a string. Other payment types do nothing here.
            when (mConversaationmoidel?.order?.payment_type) {
                "balance" -> onBalancePayInvoice()

                "online" -> {
                    var bundle = Bundle()
                    bundle.putString(Constant.PassingKeys.MODEL, "" + mConversaationmoidel?.order?.id)
                    onStartActivity(context,WebViewSadadActivity(),bundle)
                }
            }
        }
    }

    private fun onBalancePayInvoice() {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            val response = conversationRepositry.onBalancePayInvoice(id)
            context.hideProgressDialog()
            if (response != null){
                SocketRepository.onSendMessage(response.content,"",Constant.ChatKeys.MessgaeText,response.orderStep)
                mConversaationmoidel?.order?.orderStep = response.orderStep
                // payment_status is set to 1 locally, so the client banner hides on redraw without
                // reloading.
                mConversaationmoidel?.order?.payment_status = 1
                onUpgradeSteps()
            }

        }
    }

    private fun onPaymentCash() {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            val mOrder = conversationRepositry.onPaymentCash(id)
            context.hideProgressDialog()
            if (mOrder != null){
                SocketRepository.onSendMessage(mOrder.content,"",Constant.ChatKeys.MessgaeText,mOrder.orderStep)
                // The step is set to "gotCash" rather than the returned one, so the banner asks
                // about delivery and the next tap finishes the order.
                mConversaationmoidel?.order?.orderStep = "gotCash"
                onUpgradeSteps()
            }
        }
    }

    private fun onReachStore() {
        scope.launch (Dispatchers.Main){
            context.showProgressDialog()
            val id = mConversaationmoidel?.order?.id
            val mOrder = conversationRepositry.onReachStore(id)
            context.hideProgressDialog()
            if (mOrder != null){
                SocketRepository.onSendMessage(mOrder.content,"",Constant.ChatKeys.MessgaeText,mOrder.orderStep)
                // reachedStore becomes "true" locally, so onUpgradeSteps now reads orderStep and
                // the next onSadad tap takes the step branch.
                mConversaationmoidel?.order?.reachedStore = "true"
                onUpgradeSteps()
            }
        }
    }

}
