/*
 * Shows one store's details screen: it takes a store id from the launching intent, fetches the
 * store's details through homeRepositry, and hands the result to two fragments that swap inside
 * make_order_frame. onSetUIData fills the title, image and share text, and sets the fragments'
 * fields, so it runs before either tab is shown. Two tab labels switch between
 * SpecialStoreFragment and PlaceWaitingOrders and recolor their backgrounds to mark the selected
 * one. mPath and isActive live in the companion, so they are shared by every instance of the
 * screen.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.SpecialStoreFragment
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySpecialPlace : ParentActivity() , OnMapReadyCallback {
    override fun shouldHideInput(): Boolean {
       return false
    }
    companion object {
        /**
         * Built in onSetUIData as name, address and website on separate lines. A null value is
         * written as the word null, giving "null\nnull\nnull" when the store is missing. Being in
         * the companion, it keeps the last loaded store's text.
         */
        var mPath :String? = null
        var isActive:Boolean=false
    }
    // Kept by this screen alone, so a destroyed screen's views are not held on to.
    lateinit var content_tab: View
    /**
     * Stays null until initData reads the intent, where a missing extra gives 0.
     */
    internal var store_id:Int?=null
    var bundle: Bundle = Bundle()
    internal lateinit var fragmentWaitingOrders: PlaceWaitingOrders
    internal lateinit var specialStoreFragment : SpecialStoreFragment
    /**
     * Read from the "delever" extra; when true, the waiting-orders tab is shown first.
     */
    var isDelever = false
    override fun initData() {
        val  place_info_text: TextView =  findViewById(R.id.tv_resturant_info)
        val waiting_orders_text: TextView = findViewById(R.id.tv_postpone_orders)
        val share_icon: ImageView = findViewById(R.id.share_icon)
        content_tab=findViewById(R.id.content_tab)
        onSetActionToView(share_icon, place_info_text , waiting_orders_text)
        // Reading the intent only while store_id is null stops it from overwriting a branch id
        // that onResume set before calling initData again.
        if (store_id==null){
            store_id =intent.getIntExtra(Constant.PassingKeys.MODEL,0)
        }
        isDelever = intent.getBooleanExtra("delever", false)

        isActive=true

        // New instances are made on every initData, so a branch reload does not reuse fragments
        // filled for the previous store.
        fragmentWaitingOrders= PlaceWaitingOrders()
        specialStoreFragment = SpecialStoreFragment()
        // content_tab's visibility is changed only for a logged-in user, following isDelegate;
        // otherwise it keeps the layout's setting.
        if (preferancesHelper!!.loginStatus){
            content_tab.setVisibility(preferancesHelper.userData?.isDelegate()!!)
        }

        onGetData()
    }

    var mPlaceModel : PlaceSpecialModel? = null
    fun onGetData() {

        // The progress dialog surrounds the repository call, and onSetUIData runs only after the
        // response returns.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response = homeRepositry.onGetStoreDetails(store_id, preferancesHelper.lat, preferancesHelper.lang)
            hideProgressDialog()
            onSetUIData(response)
        }
    }

    private fun onSetUIData(response: PlaceSpecialModel?) {
        mPlaceModel = response
        mPath=mPlaceModel?.store?.name+"\n"+mPlaceModel?.store?.address+"\n"+mPlaceModel?.store?.placeWebsite
        findViewById<TextView>(R.id.title_text)?.text = mPlaceModel?.store?.name
        // The payment methods are copied into the store before that store is put into the bundle
        // below. The !! throws if the response or its paymentMethods is null.
        mPlaceModel?.store?.paymentMethods = mPlaceModel?.paymentMethods!!
        findViewById<CircleImageView>(R.id.iv_place_image).loadImageFromUrl(mPlaceModel?.store?.icon)

        bundle.putSerializable(Constant.PassingKeys.MODEL, mPlaceModel?.store)
        fragmentWaitingOrders.place_id = mPlaceModel?.store?.placeId
        fragmentWaitingOrders.place_ref = mPlaceModel?.store?.placeRef
        // store_id is set on the PlaceWaitingOrders class itself, while place_id and place_ref are
        // set on this instance.
        PlaceWaitingOrders.store_id =mPlaceModel?.store?.id
        specialStoreFragment.mPlace = mPlaceModel
        if (isDelever) {
            replaceFragment(fragmentWaitingOrders)
            findViewById<TextView>(R.id.tv_resturant_info).setBackgroundResource(R.color.white)
            findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.drawable.solid_dark_gray)
        } else {
            replaceFragment(specialStoreFragment)
        }
    }

    override fun hasToolbar() = true

    override fun isFullScreen() = false

    override fun getLayoutId() = R.layout.activity_place

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by reference against the view found again by id.
        if (v == findViewById<ImageView>(R.id.share_icon)) {
            if (mPath!=null){
            Util.ShareText(this, mPath)}
        }
        else if (v == findViewById<TextView>(R.id.tv_resturant_info)) {
            showResturant_info()
        }
        else if (v == findViewById<TextView>(R.id.tv_postpone_orders)) {
            showPostponed()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {

    }


    override fun onResume() {
        super.onResume()
        // A branch was picked in ActivityBranches: reload the screen for that store
        if (ActivityBranches.mPlaceBranches != null) {
            try {
                // The branch's store id takes priority, and clearing mPlaceBranches keeps the next
                // resume from reloading again.
                store_id=ActivityBranches.mPlaceBranches?.store?.id
                ActivityBranches.mPlaceBranches=null

                     supportFragmentManager.fragments.clear()
                initData()

            }catch (e:Exception){}

        }


    }

    /**
     * Without addToBackStack, the back button leaves the activity instead of returning to the
     * previous tab, and commit applies the swap later rather than at once.
     */
    fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.make_order_frame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.commit()
    }

    fun showPostponed() {

        // The waiting-orders tab needs a signed-in user; others are sent to SignInTypsActivity.
        if (preferancesHelper!!.loginStatus) {
            var instance: Fragment =
                supportFragmentManager.findFragmentById(R.id.make_order_frame)!!
            var name = instance.javaClass.name

            // Swaps only while SpecialStoreFragment is shown, so tapping the selected tab does
            // nothing. The !! throws if no fragment is in make_order_frame yet.
            if (name == SpecialStoreFragment()::class.java.name) {
                replaceFragment(fragmentWaitingOrders)
                findViewById<TextView>(R.id.tv_resturant_info).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.drawable.solid_dark_gray)
            }

        }else{
            onStartActivity(this, SignInTypsActivity(),null)
        }
    }

    fun showResturant_info() {
        var instance: Fragment = supportFragmentManager.findFragmentById(R.id.make_order_frame)!!

        var name = instance.javaClass.name
        // The reverse case: it switches only from PlaceWaitingOrders and marks the info tab as
        // selected.
        if (name == PlaceWaitingOrders()::class.java.name) {
            replaceFragment(specialStoreFragment)
            findViewById<TextView>(R.id.tv_resturant_info).setBackgroundResource(R.drawable.solid_dark_gray)
            findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.color.white)
        }
    }


}
