/*
 * Collects a delivery order (pickup and drop-off addresses, a time slot, a details text and
 * optional photos) and submits it through ordersRepository. Each address comes either from the
 * saved-addresses dialog, when Cash.mAddrssesData has entries, or from ActivityLocation through
 * startActivityForResult, whose result is handled in onActivityResult by request code. Photo paths
 * picked with Pix are kept in img_data and mirrored in ImagesAdapter, and deletions remove the
 * same position from both. sendOrder checks login, then validates fields in a fixed order, turns
 * the paths into multipart parts and calls the repository inside a main-thread coroutine.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.RequiresApi

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Constants.Constant.PassingKeys.MODEL
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix

import kotlinx.android.synthetic.main.activity_add_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

class AddOrderActivity : ParentActivity(), RemoveItemListner {

    lateinit var adapter: ImagesAdapter
    /**
     * Stays null until a pickup place is chosen; sendOrder refuses to submit while it is null.
     */
    var mReceivePlace: AddresseModel? = null
    var mDeleverPlace: AddresseModel? = null
    /**
     * Only filled inside sendOrder, where it is cleared and rebuilt from img_data, so its earlier
     * content never reaches the request.
     */
    var parts: MutableList<MultipartBody.Part> = arrayListOf()
    /**
     * Holds the picked image paths and is the list the upload parts are built from; ImagesAdapter
     * only displays a copy of it.
     */
    var img_data: ArrayList<String> = ArrayList()
    lateinit var ImageList:ArrayList<String>
    /**
     * Zero means no slot chosen; otherwise it holds the spinner index of the selected entry in
     * arr_times.
     */
    var time = 0
    /**
     * Neither price is changed in this class, so both are sent to onCreateOrder as 0.0.
     */
    var minPrice = 0.0
    var maxPrice = 0.0
    var isPrice = false
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        onInialSpinner()
        onSetActionToView(
            iv_recive,
            iv_delever,
            rl_recive,
            rl_delever
        )
        // Starts each screen setup with an empty part list.
        parts = arrayListOf()
        setToolbarTitle(getString(R.string.delever_order))
        SetAdapter()
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_add_order

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing lat or lng extra becomes 0.0, and a null data intent leaves every field of the
        // model null.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {
            mReceivePlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name")
            )
            tv_receive_name.onSetTextMixed(mReceivePlace?.name, mReceivePlace?.address)
            loadImageFromDrawable(iv_recive, R.drawable.favorite)
            // Re-enables the favorite icon so a location picked on the map can be saved as an
            // address through the iv_recive click.
            iv_recive.isEnabled = true
        }
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {
            mDeleverPlace = AddresseModel(
                data?.getStringExtra("address"),
                null,
                data?.getDoubleExtra("lat", 0.0),
                data?.getDoubleExtra("lng", 0.0),
                data?.getStringExtra("name")
            )
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name, mDeleverPlace?.address)
            loadImageFromDrawable(iv_delever, R.drawable.favorite)
            iv_delever.isEnabled = true
        }
        if(resultCode == Activity.RESULT_OK && requestCode == IMAGECODE)
        {

            // The picker returns a list of paths, which is appended to img_data, so earlier picks
            // are kept.
            ImageList = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            img_data.addAll(ImageList)
            // Passes the whole accumulated list, not just the new paths, so the adapter shows
            // every picked image.
            adapter.updateAll(img_data)
            if (parts.size>0)
                showSuccesToast(getString(R.string.images_added_succes))

        }
    }


    private fun onInialSpinner() {
        val adapter: ArrayAdapter<String?> =
            object : ArrayAdapter<String?>(
                this, R.layout.spinner_item,
                resources.getStringArray(R.array.arr_times)
            ) {
                override fun isEnabled(position: Int): Boolean {
                    return true
                }
                override fun getDropDownView(
                    position: Int, convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    // Greys out the first entry so it reads as a hint rather than a real slot.
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY)
                    } else {
                        tv.setTextColor(Color.BLACK)
                    }
                    return view
                }
            }
        adapter.setDropDownViewResource(R.layout.spinner_item)
        sp_time.adapter = adapter
        sp_time.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {
                // position 0 is the placeholder entry
                if (position != 0) {
                    // Selecting the placeholder again leaves the previous choice in place; e.g.
                    // picking position 2 and then 0 keeps time at 2, which is sent as "2".
                    time = position
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }
    }

    private fun onSetCopone() {
        AddCouponDialog(null).show(supportFragmentManager, MODEL)
    }

    /**
     * Opens the map picker; the request code decides which of the two addresses onActivityResult
     * fills.
     */
    private fun onStartLocationActiovity(requestCode: Int) {
        val intent = Intent(this, ActivityLocation::class.java)
        startActivityForResult(intent, requestCode)
    }

    private fun SetAdapter() {
        adapter = ImagesAdapter(this, ArrayList())
        adapter.listner = this
        recycler.adapter = adapter
    }

    @OnClick(R.id.iv_add)
    fun onAddImage() {
        // The count is checked only before the picker opens, e.g. with 2 images stored the picker
        // still opens.
        if (img_data.size<3) {
            //multiple images selection
            Pix.start(this, IMAGECODE)
        }else{
            showErrorToast(getString(R.string.msg_add_img))
        }
    }

    override fun onClick(v: View?) {

        when (v) {
            iv_recive -> {
                // Saving as a favorite needs a picked place; after the dialog reports success the
                // icon switches to active and is disabled so the same place is not saved twice.
                if (mReceivePlace == null) return
                onAddAdresse(mReceivePlace, object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        loadImageFromDrawable(iv_recive, R.drawable.favoriteactive)
                        iv_recive.isEnabled = false
                    }
                })
            }
            iv_delever -> {
                // Same flow as the pickup icon, applied to the drop-off place.
                if (mDeleverPlace == null) return
                onAddAdresse(mDeleverPlace, object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                        iv_delever.isEnabled = false
                    }
                })
            }
            rl_recive -> {
                onGetReceive()
            }
            rl_delever -> {
                onDeleverLocation()
            }
        }
    }

    /**
     * Both favorite icons share this dialog, which receives the place model and calls the listener
     * back.
     */
    fun onAddAdresse(model: AddresseModel?, listner: onGeSelectionListner) {
        AddAddresseDialog(model, listner).show(supportFragmentManager, MODEL)
    }

    @OnClick(R.id.btn_copone)
    fun onAddCopone() {
        onSetCopone()
    }

    override fun onDeleteClick(position: Int) {
        // Removes the same index from the backing list and from the adapter so later positions
        // keep matching between them.
        img_data.removeAt(position)
        adapter.Delete(position)
    }

    fun onDeleverLocation() {
        // With no saved addresses the map opens directly; otherwise the saved-addresses dialog is
        // shown first.
        if (Cash.mAddrssesData.isNullOrEmpty()) {
            startActivityForResult(
                Intent(this, ActivityLocation::class.java),
                Constant.RequestCode.GETLOCATIONEND
            )
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    // A true state means a saved address was chosen and becomes the drop-off
                    // place; false means the user asked for a new location, so the map picker
                    // opens.
                    if (state) {
                        mDeleverPlace = model as AddresseModel
                        loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                        iv_delever.isEnabled = false
                        tv_delever_name.text = mDeleverPlace?.name
                    } else {
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)
                    }
                }
            })
        }
    }

    fun onGetReceive() {
        // Mirrors onDeleverLocation for the pickup place, using the GETLOCATION request code
        // instead.
        if (Cash.mAddrssesData.isNullOrEmpty()) {
            onStartLocationActiovity(Constant.RequestCode.GETLOCATION)
        } else {
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state) {
                        mReceivePlace = model as AddresseModel
                        loadImageFromDrawable(iv_recive, R.drawable.favoriteactive)
                        iv_recive.isEnabled = false
                        tv_receive_name.text = mReceivePlace?.name
                    } else {
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATION)
                    }
                }
            })
        }
    }

    fun onSetAddresess(listner: onGeSelectionListner) {
        AddresseDialog(listner).show(supportFragmentManager, MODEL)
    }

    @OnClick(R.id.btn_send)
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun sendOrder() {
        // Guests are sent to the sign-in screen instead of submitting.
        if (preferancesHelper.loginStatus) {
            // Only the first failing check shows a message, in this order: pickup, drop-off, time,
            // details.
            if (mReceivePlace == null){
                showErrorToast(getString(R.string.error_location_estlam))
            }
            else if (mDeleverPlace == null){
                showErrorToast( getString(R.string.error_delever))
            } else if (time == 0){
                showErrorToast(getString(R.string.error_time))
            } else if (order_details.text.toString().isNullOrEmpty()){
                order_details.error = ""
            }else {
                // parts is rebuilt from every selected image path on each send.
                parts.clear()
                if (img_data.size>0) {
                    for (i in 0 until img_data.size) {
                        // Each path becomes one part under the same array field name, e.g. two
                        // stored paths give two parts.
                        parts.add(onPrepareImagePart("images[]",img_data[i]))
                    }
                }
                scope.launch (Dispatchers.Main){
                    showProgressDialog()
                    // Arguments are positional: five leading nulls, pickup address and
                    // coordinates, drop-off address and coordinates, the slot index as text, both
                    // prices, the details, the payment type "cash" and the image parts.
                    val model = ordersRepository.onCreateOrder(null,null,null,null,null,
                        mReceivePlace?.address,mReceivePlace?.lat,mReceivePlace?.long,mDeleverPlace?.address,
                        mDeleverPlace?.lat,mDeleverPlace?.long,time.toString(),minPrice,maxPrice, order_details.text.toString(),
                        "cash",parts)
                    // The progress dialog is hidden before the result is checked, so it closes on
                    // both outcomes.
                    hideProgressDialog()
                    onPrintLog(model)
                    // A null result leaves the user on this screen with the entered data intact.
                    if (model!=null) {
                        onStartActivity(this@AddOrderActivity, OrderSuccessfullyRequestedActivity(), null)
                    }

                }
            }
        }else{
            onStartActivity(this, SignInTypsActivity(), null)
        }
    }

    companion object {
        @JvmField
        val IMAGECODE = 101
    }

}
