/*
 * Lets the user file a complaint ticket about a conversation's order, with optional pictures.
 * initData reads the order from the intent and names the send button and two photo views that
 * onClick dispatches. The photo views open a gallery picker, and its result becomes the parts
 * list. onAddSuggestion checks the message and title, creates the ticket, and opens its details
 * screen with the returned id.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.RequiresApi

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_complaints_and_suggestions.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class OrderComplaintsActivity : ParentActivity() {


    override fun shouldHideInput(): Boolean {
        return false
    }

    internal lateinit var ImageList: ArrayList<String>
    var model: ConversationModel? = null

    override fun initData() {
        setToolbarTitle(getString(R.string.send_complains))
        // A missing or other-typed MODEL extra makes this non-null cast throw.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        // Starting with an empty list means a ticket can be sent with no pictures.
        parts = ArrayList()
        onSetActionToView(mSend,photo_complains, photo_complain)
    }

    override fun onClick(view: View?) {
        when (view) {
            mSend -> onAddSuggestion()
            photo_complains -> onStartImageGallery()
            photo_complain -> onStartImageGallery()
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complaints_and_suggestions
    }

    fun onAddSuggestion() {
        // The message is checked before the title, so only the first empty field gets the error
        // mark and nothing is sent.
        if (mMessage.getTextValue() == "") {
            mMessage.error = ""
        } else if (tv_title.getTextValue() == "") {
            tv_title.error = ""
        } else {
            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // Passes the stored user id, the title, the message, and the order's conversation
                // id and order id as strings, along with whatever parts are held at this moment.
                val response = conversationRepositry.onCreateTicket(preferancesHelper.userId,
                    tv_title.getTextValue(),mMessage.getTextValue(),"${model?.order?.conversationId}","${model?.order?.id}" , parts)
                hideProgressDialog()
                // On success the ticket id goes into the bundle as an int under the MODEL key and
                // the details screen is started; a null response does nothing more.
                if (response!=null)
                {
                    val bundle = Bundle()
                    bundle.putInt(Constant.PassingKeys.MODEL, response.ticketId)
                    onStartActivity(this@OrderComplaintsActivity, TicketDeatilsActivtiy(), bundle)

                }
            }

        }
    }
    internal var parts: MutableList<MultipartBody.Part> = ArrayList()

    companion object {
        // Request code shared by Pix.start and the check in onActivityResult.
        const val IMAGECODE = 101
    }
    /**
     * Handles the images returned by the gallery picker
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && resultCode == RESULT_OK && requestCode == IMAGECODE) {
            ImageList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)!!
            // A new pick replaces the earlier parts rather than adding to them.
            parts = ArrayList()
            for (i in ImageList.indices) {
                // Every picked path becomes one part under the field name "images[]".
                parts.add(onPrepareImagePart("images[]", ImageList[i]))
            }
            // Only the first picked image is previewed.
            photo_complains.loadImageFromUri(ImageList[0])
        }
    }

    /**
     * Start Activity of gallery picker
     */
    private fun onStartImageGallery() {
        Pix.start(this@OrderComplaintsActivity, IMAGECODE)

    }
}
