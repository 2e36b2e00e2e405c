/*
 * Sets up the orders screen as a ViewPager. The client's active orders are always the first page.
 * A delivery page is added only when the stored user reports isDelegate, and only then is the tab
 * strip visible. The finished-orders icon is registered for clicks and opens the finished orders
 * screen.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateActiveOrders
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Home.Controller.ViewPagerController
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.google.android.material.tabs.TabLayout

class MyOrdersFragment :BaseFragment() {
    override fun initViews(view: View) {
        onSetActionToView(requireView().findViewById<ImageView>(R.id.iv_finished__orders))
        val adapter = ViewPagerController(childFragmentManager)
        adapter.addFragment(
                FragmentClientActiveOrders(),
            getString(R.string.my_orders))
        // Requires preferancesHelper.userData to be set; the non-null assertion throws if it is
        // null.
        if (preferancesHelper.userData!!.isDelegate()) {
            adapter.addFragment(
                FragmentDelegateActiveOrders(),
                getString(R.string.my_delvery))
            requireView().findViewById<TabLayout>(R.id.tabs).setVisibility(true)

        } else {
            requireView().findViewById<TabLayout>(R.id.tabs).setVisibility(false)

        }
        // The adapter is attached before setupWithViewPager, so the tab strip is built from the
        // pages already added.
        requireView().findViewById<ViewPager>(R.id.viewPager).setAdapter(adapter)
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_my_orders
    }

    /**
     * Only the finished-orders icon is handled, matched by identity against a fresh view lookup.
     */
    override fun onClick(view: View) {
        when(view){
            requireView().findViewById<ImageView>(R.id.iv_finished__orders)->{
                onStartActivity(context,FinishedOrdersAtivity(),null)
            }
        }
    }
}
