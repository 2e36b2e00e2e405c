/*
 * Loads the waiting orders for one place and lists them in a refreshable recycler, showing a
 * progress view during each fetch and an empty-state view when nothing comes back. initViews sets
 * up the adapter, starts the first load and routes swipe-to-refresh to the same onGetData call.
 * The store and place fields must be set before initViews runs, because every load reads them.
 * models holds the last non-empty result and is what onItemClick indexes, so taps line up with the
 * adapter only after updateAll has run.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.AdapterWaitingOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentWaitingOrders : BaseFragment(), OnItemClickListener {

    internal lateinit var mAdapter: AdapterWaitingOrders
    internal lateinit var mLayoutManager: LinearLayoutManager
    var place_id: String? = null
    var place_ref: String? = null

    var store_id:Int?=null
    /**
     * Starts empty and is replaced wholesale by each non-empty fetch; a null or empty fetch leaves
     * the previous list and adapter contents in place.
     */
    var models: MutableList<WaitingOrderModel> = ArrayList()
    override fun initViews(view: View) {
        mAdapter = AdapterWaitingOrders(context!!, ArrayList())
        mLayoutManager = LinearLayoutManager(activity)
        mAdapter.setOnItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler)!!.runLayoutAnimation()
        onGetData()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)!!.setOnRefreshListener {
            onGetData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(view: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null)
            // Delegates open the client info screen with the tapped order's id as a string under
            // the model key; other users are sent to an external page in the browser instead.
            if (preferancesHelper.userData?.isDelegate()!!) {
                val bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL, "${models.get(position).id}")
                onStartActivity(context!!, WaitingOrderClientInfoActivity(),bundle)

            } else {
                Util.onOpenBrowser(context!!, "https://app.example/delegation")
            }

    }


    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            requireView().findViewById<LinearLayout>(R.id.mProgress).setVisibility(true)
            requireView().findViewById<LinearLayout>(R.id.mState).setVisibility(false)

            // Suspends on the repository call while staying on the main dispatcher, sending the
            // user's stored latitude and longitude with the store and place identifiers.
            val list = ordersRepository.onGetWaitingPlaceOrders(store_id,
                place_id,place_ref,preferancesHelper.lat,preferancesHelper.lang)

            // The refresh indicator and progress view are cleared before the result is checked, so
            // they stop on both the empty and the filled outcome.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setRefreshing(false)
            requireView().findViewById<LinearLayout>(R.id.mProgress).setVisibility(false)

            if (list == null || list.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.mState).setVisibility(true)

            } else {
                models = list as MutableList<WaitingOrderModel>
                mAdapter.updateAll(models)

            }
        }
    }

}
