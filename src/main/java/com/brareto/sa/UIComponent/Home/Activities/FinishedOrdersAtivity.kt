/*
 * Shows finished orders in a tabbed view pager. The client's own orders page is always added. A
 * delivery page is added only when the stored user data marks the user as a delegate.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateFinishOrders
import com.brareto.sa.UIComponent.Home.Controller.ViewPagerController
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import com.brareto.sa.Utils.Extentions.setVisibility

import kotlinx.android.synthetic.main.activity_finished_orders.*

class FinishedOrdersAtivity  : ParentActivity() {
    override fun shouldHideInput(): Boolean = false
    override fun initData() {
        setToolbarTitle(getString(R.string.all_orders))

        val adapter =
         ViewPagerController(supportFragmentManager)
        // add your fragments
            adapter.addFragment(FragmentClientFinishOrders(), getString(R.string.my_orders))

        // The tab strip is shown only when this second page exists, so a single page has no tabs.
        if(preferancesHelper.userData!!.isDelegate()) {
            adapter.addFragment(FragmentDelegateFinishOrders(), getString(R.string.my_delvery))
            tabs.setVisibility(true)
        }
        else tabs.setVisibility(false)

        viewPager.adapter = adapter
        // Tabs are linked after the adapter is set, so they take their titles from the pages added
        // above.
        tabs.setupWithViewPager(viewPager)
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean=false

    override fun getLayoutId(): Int=R.layout.activity_finished_orders

    override fun onClick(v: View?) {

    }


}
