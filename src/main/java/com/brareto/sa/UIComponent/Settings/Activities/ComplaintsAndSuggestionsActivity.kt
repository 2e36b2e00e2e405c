/*
 * Runs a contact screen where the user can send a titled message with optional images, call a
 * phone number or open WhatsApp. initData loads the phone and WhatsApp numbers from
 * generalRepositry into phone and whats and shows the phone number on mCallUs. Tapping either
 * photo view opens the Pix picker under IMAGECODE, and onActivityResult turns each returned path
 * into an "image" multipart part in parts. onAddSuggestion checks the message and title, then
 * sends both with parts through userRepositry.onCreateContact and closes the screen when a model
 * comes back.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUri
import com.brareto.sa.Utils.Extentions.onCallApp
import com.brareto.sa.Utils.Extentions.onOpenWhatsApp
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_complaints_and_suggestions.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ComplaintsAndSuggestionsActivity : ParentActivity() {
    internal lateinit var ImageList: ArrayList<String>
    /**
     * Replaced as a whole on each picker result, so only the latest selection is uploaded; if
     * nothing was picked, the list is sent empty.
     */
    internal var parts: MutableList<MultipartBody.Part> = ArrayList()
    companion object {
        const val IMAGECODE = 101
    }

    /**
     * Both stay empty until onGetShareTitle returns a non-null model; onClick passes them on with
     * !!.
     */
    var phone: String? = ""
    var whats: String? = ""
    override fun shouldHideInput(): Boolean =false
    override fun hasToolbar(): Boolean = true
    override fun isFullScreen(): Boolean  = false
    override fun getLayoutId(): Int = R.layout.activity_complaints_and_suggestions
    override fun initData() {
        setToolbarTitle(getString(R.string.contact_us))
        parts = ArrayList()
       // Registers these views so their taps reach onClick.
       onSetActionToView(mSend,mCallUs,mwhats_app,photo_complains,photo_complain)
        scope.launch {
showProgressDialog()
            val model = generalRepositry.onGetShareTitle()
            hideProgressDialog()
            if (model != null) {
                phone = model.phone
                whats = model.whatsphone
                mCallUs.setText(phone)
            }

        }


    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // The request code has to match the one given to Pix.start in onStartImageGallery.
            if (resultCode == Activity.RESULT_OK && requestCode == IMAGECODE) {
                ImageList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                // Starts a new list, so picking 3 images and then 2 uploads only the 2.
                parts = ArrayList()
                for (i in ImageList.indices)
                    parts.add(onPrepareImagePart("image", ImageList[i]))
                // Only the first path is previewed, though every path became a part.
                photo_complains.loadImageFromUri(ImageList[0])
            }
        }


    }

    fun onAddSuggestion() {
        // The message is checked before the title, so when both are empty only mMessage gets the
        // error before returning.
        if (mMessage.getTextValue() == "") {
            mMessage.error = ""
            return
        }
        if (tv_title.getTextValue() == "") {
            tv_title.error = ""
            return
        }
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val model = userRepositry.onCreateContact(tv_title.getTextValue(), mMessage.getTextValue(),parts)
            hideProgressDialog()
            // A null model leaves the screen open with its inputs, so the user can send again.
            if (model != null) {
                showSuccesToast(getString(R.string.msg_profile_update))
                onBackPressed()
            }

        }
    }


    override fun onClick(v: View?) {
        when {
            v == mSend -> onAddSuggestion()
            v == mwhats_app -> onOpenWhatsApp(whats!!, this)
            v == mCallUs -> onCallApp(phone!!, this)
            // Both photo views open the same picker.
            v == photo_complains || v == photo_complain -> onStartImageGallery()
        }
    }

    private fun onStartImageGallery() {
        Pix.start(this, IMAGECODE)
    }
}
