/*
 * Lets the user add an extra amount and a picture to a conversation's order and submit them as a
 * bill. initData reads the order from the launching intent and shows its price in two fields.
 * Picking an image fills part, and typing an amount updates the shown total. generateBill sends
 * the amount and image with the order id and price, and closes the screen once a response comes
 * back.
 */
package com.brareto.sa.UIComponent.Conversation.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi

import butterknife.OnClick
import butterknife.OnTextChanged

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_generate_bill.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class GenerateBillActivity : ParentActivity() {
    var model:ConversationModel? = null
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
       setToolbarTitle(getString(R.string.generate_bill))
        m_price_of_order?.isEnabled=false
        // The intent must carry a ConversationModel under MODEL; a missing or other-typed extra
        // makes this non-null cast throw.
        model=intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        // If the order or its price is null, the string template writes "null" into the field.
        m_price_of_order.setText("${model?.order?.price}\t${getString(R.string.sar)}")
        final_project.setText("${model?.order?.price}\t${getString(R.string.sar)}")
    }

    override fun onClick(view: View?) {
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_bill
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the picker started below with the STORAGE request code are handled
        // here.
        if (resultCode == Activity.RESULT_OK && resultCode == RESULT_OK && requestCode == Constant.PermissionCode.STORAGE) {
            ImageList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            // Each pass replaces part, so after picking several images only the last path is sent.
            for (i in ImageList.indices) {
                part = onPrepareImagePart("image", ImageList[i])
            }
            img_add_bill_image.setImageBitmap(ImageUtils.getBitmap(ImageList[0], 300, 300))
        }
    }
    internal lateinit var ImageList: ArrayList<String>
    internal var part: MultipartBody.Part? = null
    /**
     * Both image views open the same picker with the STORAGE request code, so their results reach
     * onActivityResult.
     */
    @OnClick(R.id.img_add_bill_image)
    internal fun onAddImage() {
        Pix.start(this@GenerateBillActivity, Constant.PermissionCode.STORAGE)
    }
    @OnClick(R.id.img_bill_image)
    internal fun onImage() {
        Pix.start(this@GenerateBillActivity, Constant.PermissionCode.STORAGE)
    }
    @OnClick(R.id.btn_generate_bill)
    internal fun generateBill() {

        // Sending needs non-empty amount text and a prepared image part; otherwise only the error
        // toast appears and no request is made.
        if (ed_cats_price.text.toString() != "" && part!=null) {


            scope.launch(Dispatchers.Main) {
                showProgressDialog()
                // Sends the order id, the typed amount exactly as entered, and the order's base
                // price, all as strings, together with the single image part.
                val response=conversationRepositry.onMakeBill("${model?.order?.id}",ed_cats_price?.text.toString(),"${model?.order?.price}",part!!)
                hideProgressDialog()
                // A null response leaves the screen open with nothing else shown.
                if (response!=null)
                {
                    hideProgressDialog()
                    this@GenerateBillActivity.finish()
                }

            }
        } else {
            showErrorToast(getString(R.string.msg_valid_img_text)
            )
        }
    }
    @OnTextChanged(R.id.ed_cats_price)
    internal fun onChangedPrice(charSequence: CharSequence){
        if (charSequence.toString().toDoubleOrNull() != null)
        {
            // With an order price of 100 and a typed 25, this shows "125.0", a tab, then the
            // currency label. Clearing the field, or a number begun as "." or "-", leaves the last
            // total in place.
            final_project.text="${ charSequence.toString().toDouble()+ model?.order?.price?.toDouble()!!}"+"\t"+getString(R.string.sar)

        }
    }
}
