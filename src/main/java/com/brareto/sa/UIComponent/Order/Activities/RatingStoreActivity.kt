/*
 * Lets the user rate a store. The conversation model is read from the intent, and the store's icon
 * and name are shown. On confirm, the rating and the written text go to the repository inside the
 * activity's coroutine scope. Only a non-null reply leads to a success toast, a rate event on the
 * socket carrying the store id, and the move to home.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSuccsModel
import kotlinx.android.synthetic.main.activity_rate_user.*
import kotlinx.coroutines.launch

class RatingStoreActivity: ParentActivity() {
    override fun getLayoutId(): Int = R.layout.activity_rate_user

    override fun hasToolbar(): Boolean = true
    override val enableBackButton: Boolean
        get() = false
    override fun shouldHideInput(): Boolean = true

    var model: ConversationModel? = null

    fun onConfirmClick(v: View) {
        scope.launch {
            showProgressDialog()
            // The call suspends inside the coroutine; the progress dialog stays up until it
            // returns.
            val data = conversationRepositry.onRateStore(
                    model?.order?.storeId,
                    rb_client.rating.toString(),
                    ed_details.getTextValue()
            )
            // The dialog is hidden whether or not a reply came back; a null reply leaves the user
            // on this screen.
            hideProgressDialog()
            data?.let {
                showSuccesToast(it)
                SocketRepository.onSendOrderRateModel(OrderSuccsModel(model?.order?.storeId!!))
                startBaseActivity(this@RatingStoreActivity, HomeActivity())
            }

        }

    }

    override fun initData() {
        setToolbarTitle(getString(R.string.rate_store))
        // The model must be loaded before onUpdateUI reads the store fields from it.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        onUpdateUI()
    }

    override fun onClick(v: View?) {
    }

    fun onUpdateUI() {
        avatar.loadImageFromUrl(model?.order?.storeIcon)
        tv_username.text = model?.order?.storeName
    }


}
