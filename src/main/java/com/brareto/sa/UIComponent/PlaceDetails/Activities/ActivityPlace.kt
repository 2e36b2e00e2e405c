/*
 * Shows one place: the Place from the launching intent is sent to homeRepositry, and the returned
 * details fill the title, the icon and a shareable text, and set up one of two fragments in
 * make_order_frame. initData must run first, because it creates both fragments that onSetUIData
 * configures and swaps in. The two tab handlers check which fragment class is currently hosted and
 * swap only when the other one is showing, then switch the tab backgrounds. The companion fields
 * are shared by every instance.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.GooglePlaceFragment
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.PlaceWaitingOrders
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityPlace : ParentActivity(), OnMapReadyCallback {
    internal lateinit var model: Place
    var mPlaceModel: PlaceGoogleModel?=null
    internal lateinit var fragmentWaitingOrders: PlaceWaitingOrders
    internal lateinit var googlePlaceFragment: GooglePlaceFragment
    override fun shouldHideInput(): Boolean {
        return false
    }

    companion object {
        var isActive: Boolean = false
        /**
         * Set by onSetUIData and read by onShare; because it lives in the companion, it keeps the
         * last loaded place's text across instances.
         */
        var mPath:String?= null
    }
    // Kept by this screen alone, so a destroyed screen's views are not held on to.
    lateinit var content_tab: View

    var bundle = Bundle()

    override fun initData() {
        content_tab=findViewById(R.id.content_tab)
        // The cast fails if the extra is absent or is not a Place.
        model = intent.getSerializableExtra(PassingKeys.MODEL) as Place
        isActive = true
        fragmentWaitingOrders = PlaceWaitingOrders()
        googlePlaceFragment = GooglePlaceFragment()

        if (preferancesHelper.loginStatus) {
            // The tab bar is only updated for logged-in users; the !! throws if getUserData or
            // isDelegate yields null.
            content_tab.setVisibility(preferancesHelper.getUserData()?.isDelegate()!!)
        }
        onGetData()


    }


    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_place
    }

    override fun onClick(v: View?) {

    }



    @RequiresApi(Build.VERSION_CODES.M)
    override fun onMapReady(googleMap: GoogleMap) {

    }

    fun onGetData() {
        // Runs on the main dispatcher, so the progress dialog and the UI updates after the
        // repository call stay on the UI thread.
        scope.launch ( Dispatchers.Main){
            showProgressDialog()
            val response= homeRepositry
                .onGetPlaceGoogleDetails(model.placeId, model.reference
                ,preferancesHelper.getLat(),preferancesHelper.getLang())


            hideProgressDialog()

            onSetUIData(response)

        }
    }

    private fun onSetUIData(response: PlaceGoogleModel?) {
        mPlaceModel =response
        // Null parts are concatenated as the text "null": with name "Cafe" and no address or
        // website, this gives "Cafe\nnull\nnull". mPath is therefore non-null after any load, so
        // onShare's check only blocks sharing before the first load.
        mPath =  mPlaceModel?.name+"\n"+
                 mPlaceModel?.address+"\n"+
                 mPlaceModel?.placeWebsite
        findViewById<TextView>(R.id.title_text)?.setText(mPlaceModel?.name)
        val imageView:CircleImageView = findViewById(R.id.iv_place_image)
        imageView.loadImageFromUrl(mPlaceModel?.icon)
        bundle.putSerializable(PassingKeys.MODEL,model)
        fragmentWaitingOrders.place_id = mPlaceModel?.placeId
        fragmentWaitingOrders.place_ref = mPlaceModel?.placeRef
        // store_id is a static on PlaceWaitingOrders, so it is shared by every instance of that
        // fragment, not only fragmentWaitingOrders.
        PlaceWaitingOrders.store_id = mPlaceModel?.id

        googlePlaceFragment.mPlace=mPlaceModel

        // The place's delever flag picks the first tab: waiting orders, highlighted, or the place
        // details.
        if (model.delever){
            replaceFragment(fragmentWaitingOrders)
            findViewById<TextView>(R.id.tv_resturant_info).setBackgroundResource(R.color.white)
            findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.drawable.solid_dark_gray)}
        else{
            replaceFragment(googlePlaceFragment)
        }


    }




    @OnClick(R.id.iv_share)
    internal fun onShare() {
        if (mPath != null) {
            Util.ShareText(this, mPath!!)
        }
    }


    fun replaceFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.make_order_frame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // commit schedules the swap rather than running it immediately, so findFragmentById can
        // still return the old fragment right after this call.
        fragmentTransaction.commit()
    }
    @OnClick(R.id.tv_postpone_orders)
    internal fun showPostponed() {
        // Logged-out users are sent to sign-in, and the frame is left unchanged.
        if (!preferancesHelper.loginStatus) {
            onStartActivity(this, SignInTypsActivity(), null)
        } else {

            val currentFragment = supportFragmentManager.findFragmentById(R.id.make_order_frame)
            // The !! throws if the frame is still empty, for example when a tab is tapped before
            // onSetUIData has run.
            val fragmentTag = currentFragment!!.javaClass.name
            // A new instance is created only to read its class name for the comparison; it is
            // never shown.
            val nextFragment = GooglePlaceFragment()
            if (fragmentTag == nextFragment.javaClass.name) {
                replaceFragment(fragmentWaitingOrders)
                //view
                findViewById<TextView>(R.id.tv_resturant_info).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.drawable.solid_dark_gray)
            }
        }
    }

    @OnClick(R.id.tv_resturant_info)
    internal fun showResturant_info() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.make_order_frame)
        val fragmentTag = currentFragment!!.javaClass.name
        // Same check as in showPostponed, in the other direction: the swap only happens while the
        // waiting orders fragment is hosted.
        val nextFragment = PlaceWaitingOrders()
        if (fragmentTag == nextFragment.javaClass.name) {
            replaceFragment(googlePlaceFragment)
            findViewById<TextView>(R.id.tv_resturant_info)!!.setBackgroundResource(R.drawable.solid_dark_gray)
            findViewById<TextView>(R.id.tv_postpone_orders).setBackgroundResource(R.color.white)
        }
    }





}
