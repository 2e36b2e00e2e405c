/*
 * Lets the user rate the other party of a conversation, then moves on. initData must run first: it
 * reads the ConversationModel passed under PassingKeys.MODEL into the model field, which
 * onUpdateUI and onConfirmClick both read. Confirming posts the rating and typed details through
 * conversationRepositry, then either returns home or forwards the same model to
 * RatingStoreActivity.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View
import android.os.Bundle
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import kotlinx.android.synthetic.main.activity_rate_user.*
import kotlinx.coroutines.launch

class RatingUserActivity : ParentActivity() {
    var model : ConversationModel? = null

    override fun hasToolbar(): Boolean {return true}

    override fun getLayoutId(): Int {
        return R.layout.activity_rate_user
    }

    override fun shouldHideInput(): Boolean {return true}

    override fun isFullScreen(): Boolean {return false}

    override fun onClick(v: View?) {
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.rate))
        // The launching screen must supply this extra; the non-null cast throws if it is absent or
        // of another type.
        model = intent.getSerializableExtra(PassingKeys.MODEL) as ConversationModel
        onUpdateUI()
    }

    fun onUpdateUI(){
        avatar.loadImageFromUrl(model?.seconduser?.avatar)
        tv_username.text = model?.seconduser?.name
    }


    fun onConfirmClick(v: View)
    {
        scope.launch {
            showProgressDialog()
            // The rating goes out as text, so a 4.5-star bar is sent as "4.5"; the rated id comes
            // from seconduser.
            val status = conversationRepositry.onRatUser(model?.seconduser?.id,rb_client.rating.toString(),ed_details.getTextValue())
            hideProgressDialog()
            // A null status leaves the user on this screen with no navigation.
            status?.let {
                    // With storeId 0 the flow goes straight home; any other value passes the model
                    // to RatingStoreActivity under the same key.
                    if (model?.order?.storeId == 0){
                        startBaseActivity(this@RatingUserActivity,HomeActivity())
                    }else{
                        val bundle = Bundle()
                        bundle.putSerializable(PassingKeys.MODEL,model)
                        onStartActivity(this@RatingUserActivity,RatingStoreActivity(),bundle)
                    }
            }
        }
    }
}
