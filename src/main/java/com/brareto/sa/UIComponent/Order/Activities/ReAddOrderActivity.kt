/*
 * An Android screen for placing a delivery order. The user picks a pickup place and a delivery
 * place, chooses a time slot, writes order details, can attach images, and then sends the order.
 * Each place comes either from a saved-address dialog, when Cash.mAddrssesData has entries, or
 * from ActivityLocation; the location results come back through onActivityResult, matched by
 * request code. Image paths picked through Pix are kept in img_data and shown by the ImagesAdapter
 * at the same index. sendOrder reads the shared fields mReceivePlace, mDeleverPlace, time and
 * img_data, and posts them through ordersRepository.onCreateOrder.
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
import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.UtilNetwork.onPrepareImagePart
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Order.Components.AddAddresseDialog
import com.brareto.sa.UIComponent.Order.Components.AddresseDialog
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onSetTextMixed
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Pix
import kotlinx.android.synthetic.main.activity_reorder.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ReAddOrderActivity : ParentActivity(), RemoveItemListner {


    companion object{
        /**
         * Request code for the Pix picker. onActivityResult matches on it to tell image results
         * apart from location results.
         */
        const val IMAGECODE = 101
    }


    /**
     * Holds the spinner position of the chosen slot, and 0 means no slot yet. It is sent as a
     * string, so picking the third row sends "2".
     */
    var time = 0
    var mReceivePlace : AddresseModel? = null
    var mDeleverPlace : AddresseModel? = null
    /**
     * Assigned only when a Pix result arrives. Each result is then appended to img_data.
     */
    lateinit var ImageList: ArrayList<String>
    /**
     * Local image paths. They stay index-aligned with the adapter's list, so a position from a
     * delete callback is valid in both.
     */
    var img_data = ArrayList<String>()
    var parts = mutableListOf<MultipartBody.Part>()
    var isPrice = false
    /**
     * minPrice and maxPrice are passed unchanged as the price arguments of onCreateOrder.
     */
    var maxPrice = 0.0
    var minPrice = 0.0
    lateinit var adapter: ImagesAdapter

    override fun shouldHideInput(): Boolean {
        return false
    }


    override fun initData() {
        onInialSpinner()

        // These are the four views that onClick below dispatches on.
        onSetActionToView(iv_recive,
            iv_delever,
            rl_recive,
            rl_delever)

        parts = mutableListOf()

        setToolbarTitle(getString(R.string.delever_order))

        SetAdapter()
    }

    @OnClick(R.id.order_send)
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun sendOrder(){
        // A user who is not logged in is sent to the sign-in screen, and nothing is validated.
        if (preferancesHelper.loginStatus){
            // The checks run in order and only the first failure is reported. Empty details set an
            // empty error on the field instead of showing a toast.
            if (mReceivePlace == null) showErrorToast(getString(R.string.error_location_estlam))
            else if (mDeleverPlace== null) showErrorToast(getString(R.string.error_delever))
            else if (time==0) showErrorToast(getString(R.string.error_time))
            else if (order_details.text.toString() == "") order_details.error =""
            else {
                // `parts` is rebuilt on each send; with no images picked, the order is sent
                // without image parts.
                parts.clear()
                // Each stored path becomes one multipart part under the "images[]" field name, in
                // list order.
                if(img_data.size >0){
                    for (i in 0 until img_data.size) {
                        parts.add(onPrepareImagePart("images[]", img_data.get(i)))
                    }
                }
                // The call runs in a coroutine on the main dispatcher, with the progress dialog
                // wrapped around it. In the argument list, the five leading nulls are followed by
                // the pickup address, latitude and longitude, then the delivery ones, the time,
                // prices, details, the payment type "cash" and the image parts.
                scope.launch(Dispatchers.Main) {
                    showProgressDialog()
                    val response = ordersRepository.onCreateOrder(null,
                        null,null,
                        null,null, mReceivePlace?.address,mReceivePlace?.lat,mReceivePlace?.long,
                        mDeleverPlace?.address,mDeleverPlace?.lat,mDeleverPlace?.long
                        ,"${time}",minPrice,maxPrice,order_details.text.toString(), "cash", parts)
                    hideProgressDialog()
                    onPrintLog(response)
                    // A null response only hides the dialog and leaves the user on this screen
                    // with no message here.
                    if (response != null){
                        onStartActivity(this@ReAddOrderActivity, OrderSuccessfullyRequestedActivity())
                    }
                }
            }
        }else{
            onStartActivity(this, SignInTypsActivity())
        }

    }

    /**
     * Starts with an empty list and registers this activity as the listener, so delete taps reach
     * onDeleteClick.
     */
    private fun SetAdapter() {
        adapter = ImagesAdapter(this, ArrayList())
        adapter.listner = this
        recycler.adapter = adapter
    }



    /**
     * Row 0 of arr_times acts as a hint and is drawn gray in the drop-down. isEnabled returns
     * true, so row 0 stays selectable, but the selection listener ignores it.
     */
    private fun onInialSpinner() {

        var adapter = object : ArrayAdapter<String>(
            this, R.layout.spinner_item,
            resources.getStringArray(R.array.arr_times)) {

            override fun isEnabled(position: Int): Boolean {
                return true
            }

            override fun getDropDownView(
                position: Int, convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(position, convertView, parent)
                val tv = view as TextView
                if (position == 0) { // Set the hint text color gray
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
                parent: AdapterView<*>, view: View,
                position: Int, id: Long
            ) {
                // Selecting position 0 leaves time at its previous value, so a slot chosen earlier
                // is kept.
                if (position!=0){
                    time = position

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

    }

    private fun onSetCopone() {

    }


    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_reorder
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Builds the pickup place from the "address", "lat", "lng" and "name" extras, and a
        // missing coordinate becomes 0.0. The icon goes back to the plain favorite and is enabled
        // again, so the new place can be saved through iv_recive.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATION) {
            mReceivePlace = AddresseModel(data?.getStringExtra("address"), null,
                lat = data?.getDoubleExtra("lat",0.0),
                long = data?.getDoubleExtra("lng",0.0),
                name = data?.getStringExtra("name"))
            tv_receive_name.onSetTextMixed(mReceivePlace?.name,mReceivePlace?.address)
            loadImageFromDrawable(iv_recive, R.drawable.favorite)
            iv_recive.setEnabled(true)


        }
        // Same handling for the delivery place, under the end-location request code.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestCode.GETLOCATIONEND) {

            mDeleverPlace = AddresseModel(data?.getStringExtra("address"), null,
                lat = data?.getDoubleExtra("lat",0.0),
                long = data?.getDoubleExtra("lng",0.0),
                name = data?.getStringExtra("name"))
            tv_delever_name.onSetTextMixed(mDeleverPlace?.name,mDeleverPlace?.address)
            loadImageFromDrawable(iv_delever, R.drawable.favorite)
            iv_delever.setEnabled(true)



        }


        // New picks are appended to the images already chosen, and the adapter is refreshed with
        // the whole list.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGECODE) {


            ImageList =
                data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)

            img_data.addAll(ImageList)
            adapter.updateAll(img_data)

            if (parts.size>0){
                showSuccesToast(getString(R.string.images_added_succes))
            }

        }
    }


    @OnClick(R.id.order_add_image)
    fun onAddImage() {
        // The picker opens only while fewer than three images are held. One pick can return
        // several images, so the total can go above three.
        if (img_data.size < 3){
            Pix.start(this@ReAddOrderActivity, IMAGECODE)
        }else{
            showErrorToast(getString(R.string.msg_add_img))

        }

    }

    @OnClick(R.id.order_copone_add)
    fun onAddCopone() {
        onSetCopone()
    }

    override fun onClick(v: View?) {
        when (v) {

            // Tapping the pickup icon opens AddAddresseDialog for the current place. When that
            // dialog calls back, the icon shows the active state and is disabled, so the same
            // place cannot be saved twice. The tap does nothing until a place is set.
            iv_recive -> {
                if (mReceivePlace == null) return
                onAddAdresse(mReceivePlace, object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        loadImageFromDrawable(iv_recive, R.drawable.favoriteactive)
                        iv_recive.setEnabled(false)
                    }
                })
            }

            iv_delever -> {

                if (mDeleverPlace == null) return
                onAddAdresse(mDeleverPlace, object : onGeSelectionListner {
                    override fun <T> onGetPosition(model: T, state: Boolean) {
                        loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                        iv_delever.setEnabled(false)
                    }
                })
            }
            rl_recive ->{
                onGetReceive()
            }
            rl_delever ->{
                onDeleverLocation()
            }
        }
    }

    /**
     * Both icon handlers pass their current place here, with a callback that updates the matching
     * icon.
     */
    fun onAddAdresse(model: AddresseModel?, listner: onGeSelectionListner) {
        AddAddresseDialog(model, listner).show(this@ReAddOrderActivity.supportFragmentManager, Constant.PassingKeys.MODEL)
    }

    /**
     * Removes the same index from img_data and from the adapter so both lists stay aligned.
     */
    override fun onDeleteClick(position: Int) {
        img_data.removeAt(position)
        adapter.Delete(position)
    }


    /**
     * The result comes back in onActivityResult under the given request code.
     */
    private fun onStartLocationActiovity(requestCode: Int) {
        startActivityForResult(Intent(this, ActivityLocation::class.java), requestCode)

    }

    fun onSetAddresess(listner: onGeSelectionListner){
        AddresseDialog(listner).show(this@ReAddOrderActivity.supportFragmentManager, Constant.PassingKeys.MODEL)

    }




    /**
     * With no saved addresses, the map picker opens directly. Otherwise the dialog's callback uses
     * state to choose: true casts the model to AddresseModel and takes it as the delivery place,
     * and false falls back to the map picker. In this path only the name is shown, not the
     * address.
     */
    fun onDeleverLocation(){
        if (Cash.mAddrssesData.isNullOrEmpty()){
            startActivityForResult(Intent(this, ActivityLocation::class.java), Constant.RequestCode.GETLOCATIONEND)
        }else{
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        mDeleverPlace = model as AddresseModel
                        loadImageFromDrawable(iv_delever, R.drawable.favoriteactive)
                        iv_delever.setEnabled(false)

                        tv_delever_name.text = mDeleverPlace?.name
                    }else{
                        onStartLocationActiovity(Constant.RequestCode.GETLOCATIONEND)
                    }
                }
            })
        }
    }

    /**
     * Mirrors onDeleverLocation for the pickup place, using the GETLOCATION request code and the
     * iv_recive and tv_receive_name views.
     */
    fun onGetReceive(){
        if (Cash.mAddrssesData.isNullOrEmpty()){
            onStartLocationActiovity( Constant.RequestCode.GETLOCATION)
        }else{
            onSetAddresess(object : onGeSelectionListner {
                override fun <T> onGetPosition(model: T, state: Boolean) {
                    if (state){
                        mReceivePlace = model as AddresseModel
                        loadImageFromDrawable(iv_recive, R.drawable.favoriteactive)
                        iv_recive.setEnabled(false)

                        tv_receive_name.text = mReceivePlace?.name
                    }else{
                        onStartLocationActiovity( Constant.RequestCode.GETLOCATION)
                    }
                }
            })
        }
    }

}
