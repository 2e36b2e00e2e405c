/*
 * Shows one support ticket, loaded by the id passed in the starting intent, and lets the customer
 * say whether they are satisfied with it. initData wires the two buttons and the image adapter,
 * reads the id and calls onGetData. onGetData loads the ticket on the main dispatcher behind a
 * progress dialog and hands it to onUpdateUi. onUpdateUi fills the views and decides whether the
 * opinion row is shown. The agree and disagree buttons go through onClick to onSatisfied, which
 * posts the reaction for the same id.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_tickets_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketDeatilsActivtiy : ParentActivity() {
    var mTickets_id = 0
    var mModel: TicketsModel? = null
    internal lateinit var mAdapter: ImagesAdapter

    override fun getLayoutId(): Int = R.layout.activity_tickets_details

    override fun isFullScreen(): Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun shouldHideInput(): Boolean = false

    override fun initData() {
        setToolbarTitle(getString(R.string.complains_details))
        onSetActionToView(
            btn_agree,
            btn_disagree
        )
        // The id defaults to 0 when the extra is missing, and that value is then sent unchanged to
        // both requests.
        mTickets_id = intent.getIntExtra(Constant.PassingKeys.MODEL, 0)
        // The adapter starts empty and is filled only when the loaded ticket carries images.
        mAdapter = ImagesAdapter(this, arrayListOf())
        recycler.adapter = mAdapter
        mAdapter?.isRemove = true
        onGetData()
    }

    /**
     * Views are matched by identity against the two buttons registered in initData; any other view
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            btn_agree -> onSatisfied(true)
            btn_disagree -> onSatisfied(false)
        }

    }


    private fun onUpdateUi(model: TicketsModel?) {
        onPrintLog(model?.images)
        mModel = model
        // A null or empty image list leaves the adapter as it was, so on first load the image list
        // stays empty.
        if (model?.images?.isNotEmpty() == true) {
            onPrintLog(">?>>>><::>")
            mAdapter.updateAll(model?.images as MutableList<String>)
        }
        if (!model?.storeIcon.isNullOrEmpty())
            Picasso.get().load(model?.storeIcon).into(this.img_resturant_icon)
        if (!model?.avatar.isNullOrEmpty())
            this.user_img.loadImageFromUrl(model?.avatar)
        // A null or blank store name falls back to the special_order text instead of showing an
        // empty label.
        this.tv_resturant_name.text = if (!model?.storeName.isNullOrEmpty()) model?.storeName else getString(
            R.string.special_order
        )
        this.tv_subject.text = model?.subject
        this.tv_message.text = model?.answer
        this.tv_details.text = model?.text
        this.user_name.text = model?.username
        this.tv_discription.text = model?.details

            // The ticket id is shown after "#" and a tab, so id 42 displays as "#\t42". The order
            // number below uses the same pattern after the order_num label.
            this.tv_order_number.text = "#" + "\t" + model!!.id.toString()
            this.state_key.text =
                getString(R.string.order_num) + "\t" + "#" + "\t" + model?.orderId!!

        // The opinion row appears only for status "finished" with make_satisfied other than the
        // string "true". Every other status, and a ticket already marked satisfied, hides it.
        when (model.status) {
            "finished" ->{
                tv_tickets_state.text=getString(R.string.tickets_finished)
              if(model.make_satisfied!="true")
                  ll_ticket_openion.setVisibility(true)
             else  ll_ticket_openion.setVisibility(false)

            }

            else ->{
                tv_tickets_state.text=getString(R.string.tickets_progress)
            ll_ticket_openion.setVisibility(false)
            }
        }
    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response: TicketsModel? = userRepositry.onGetTicketsDetails(mTickets_id)
            hideProgressDialog()
            // A failed request (its message already shown) leaves the screen as it is.
            if (response != null) onUpdateUi(response)
        }
    }
    /**
     * Sends the reaction for mTickets_id. Only a sent reaction is thanked for and closes the
     * screen; a failed one (its message already shown) keeps it open.
     */
    private fun onSatisfied(satisfied:Boolean) {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val response: UtilModel? = userRepositry.onCustomerReactionTickets(mTickets_id, satisfied)
            hideProgressDialog()
            if (response != null) {
                showSuccesToast(getString(R.string.thank_you))
                finish()
            }
        }
    }



}
