/*
 * Collects the order details for a chosen place. It reads the place model from the launching
 * intent and shows its name, details and icon. The user can attach images and pick one payment
 * method. The updated model is then passed to the location screen. initData must call onSetUidata
 * before SetAdapter, because SetAdapter reads the payment methods from mPlace. img_data is shared
 * by the picker result, the delete callback and the final model. Continuing needs a login,
 * non-empty details and a chosen payment key.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onSelectImages
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_add_order_details.*
import okhttp3.MultipartBody

class AddOrderDetailsActivity : ParentActivity(), RemoveItemListner {
    lateinit var adapter: ImagesAdapter
    var mPlace: PlaceGoogleModel? = null
    var parts: MutableList<MultipartBody.Part> = mutableListOf()
    var mPaymentData: MutableList<PaymentModel> = mutableListOf()
    /**
     * Paths returned by the image picker; the images adapter is kept in step with this list, and
     * it becomes the model's images on continue.
     */
    var img_data = ArrayList<String>()
    /**
     * Key of the chosen payment method; it is null until the user taps one, and onAddOrderDetails
     * will not continue while it is null or empty.
     */
    var mPaymentType: String? = null

    companion object {
        const val IMAGECODE = 101
    }

    override fun getLayoutId(): Int = R.layout.activity_add_order_details

    override fun hasToolbar(): Boolean = true
    override val enableBackButton: Boolean
        get() = false
    override fun shouldHideInput(): Boolean = false

    private fun SetAdapter() {
        //images
        mPaymentData = mPlace?.paymentMethods as MutableList<PaymentModel>
        // Starts empty; it is filled from img_data after each successful pick.
        adapter = ImagesAdapter(this, ArrayList())
        adapter.listner = this
        recycler.adapter = adapter

        //payment
        val paymentAdapter = PaymentAdapter(this, mPaymentData)
        paymentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Single selection: every flag is cleared before the tapped one is set. For
                // example, tapping position 1 after position 0 leaves only index 1 selected.
                for (i in 0 until mPaymentData.size) {
                    mPaymentData[i].isSelect = false
                }
                mPaymentData[position].isSelect = true
                mPaymentType = mPaymentData[position].key
                paymentAdapter.updateAll(mPaymentData)
            }
        })
        rv_payment.adapter = paymentAdapter
    }

    private fun onSetUidata() {
        // The cast is to a nullable type, so a missing extra leaves mPlace null and the views
        // below get null values.
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        title_text?.text = mPlace?.name
        order_details.setText(mPlace?.details)
        iv_place_image.loadImageFromUrl(mPlace?.icon)
    }


    override fun initData() {
        // Must come first, since SetAdapter needs mPlace to be loaded.
        onSetUidata()
        onSetActionToView(add_order_images, copone, btn_continue)
        parts = mutableListOf()
        setToolbarTitle(getString(R.string.delever_order))
        SetAdapter()
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGECODE) {
                // New paths are appended to the ones already held, and the whole list is pushed to
                // the adapter.
                img_data.addAll(data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS))
                adapter.updateAll(img_data)
                // This toast shows only when images are held.
                if (img_data.size > 0)
                    showSuccesToast(getString(R.string.images_added_succes))
            }
        }
    }

    fun onAddImage() {
        // Picking is allowed only while fewer than 3 images are held, and each pick may return
        // only as many as are left, so the total stays at most 3.
        if (img_data.size < 3) {
            onSelectImages(this, IMAGECODE, 3 - img_data.size)
        } else {
            showErrorToast(getString(R.string.msg_add_img))
        }
    }

    fun onAddOrderDetails() {

        // Without a login, the sign-in screen opens and none of the form is checked.
        if (!preferancesHelper.loginStatus) {
            onStartActivity(this, SignInTypsActivity(), null)
            return
        }

        // Checks run in order: empty details show an inline error, then a missing payment type
        // shows a toast; the model is changed only when both pass.
        if (order_details?.text.toString() == "") {
            order_details.error = getString(R.string.write_your_order_details)
        } else if (mPaymentType.isNullOrEmpty()) {
            showErrorToast(R.string.msg_payment_type)
        } else {
            // The form values are written into mPlace so that the next screen receives them
            // through the serializable extra.
            mPlace?.details = order_details?.text.toString()
            mPlace?.images = img_data
            mPlace?.paymentType = mPaymentType
            onStartActivity(this, AddOrderLocationActivity(), Bundle().apply {
                putSerializable(Constant.PassingKeys.MODEL, mPlace)
            })
        }
    }

    override fun onClick(v: View?) {
        when {
            // Each clicked view is compared with the views registered in initData.
            v == add_order_images -> onAddImage()
            v == btn_continue -> onAddOrderDetails()
            v == copone -> {
                AddCouponDialog(null).show(
                    supportFragmentManager,
                    Constant.PassingKeys.MODEL
                )
            }
        }
    }

    override fun onDeleteClick(position: Int) {
        // The same index is removed from the list and the adapter, so the two stay aligned.
        img_data.removeAt(position)
        adapter.Delete(position)
    }
}
