/*
 * Confirmation screen shown after an order is requested; both the track button and the back key
 * lead to the home screen.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.local.Cash

class OrderSuccessfullyRequestedActivity : ParentActivity() {
    override fun getLayoutId(): Int = R.layout.activity_order_successfully_requested
    override fun hasToolbar(): Boolean = false
    override val enableBackButton: Boolean
        get() = false
    override fun shouldHideInput(): Boolean = false

    override fun initData() {

    }

    @OnClick(R.id.order_track)
    fun backHome(){
        // This shared flag is set only on the track-button path, not when the back key is used.
        Cash.isOrder = true
        startBaseActivity(this, HomeActivity())
    }

    override fun onBackPressed() {
        // The default back handling runs first, then the home screen is started.
        super.onBackPressed()
        startBaseActivity(this, HomeActivity())
    }

    override fun onClick(v: View?) {
    }

}
