/*
 * Binds OrderDetailsModel entries to recycler_order rows showing the store icon and name, the
 * first detail, the order number and a coloured status label. onCreateViewHolder inflates each row
 * and passes the adapter's itemClickListener to its holder. onBindViewHolder hands the model at
 * the position to ViewHolder.onBindData, which picks the label from status and num_bids.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onSetGreenTextMixed
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.recycler_order.view.*

class AdapterClientOrders constructor(context: Context, data: MutableList<OrderDetailsModel>) :
    ParentRecyclerAdapter<OrderDetailsModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val holder: ViewHolder = viewHolder as ViewHolder
        holder.onBindData(data[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        var v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_order, parent, false)
        var vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh;
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: OrderDetailsModel) {
            containerView.iv_icon.loadImageFromUrl(model.storeIcon)
            // A null or blank storeName falls back to the special_order string rather than an
            // empty title.
            if (model.storeName.isNullOrBlank()){
                containerView.tv_resturant_name.text = context?.getString(R.string.special_order)
            }else{
            containerView.tv_resturant_name.text = model.storeName}
            // Shows the first detail entry; an order with an empty details list shows no text.
            containerView.tv_discription.text = model.details.firstOrNull()?.value
            // Joins the order_num string, a tab and the id, so id 42 yields the label text, a tab,
            // then 42.
            containerView.state_key.text = StringBuilder().append(context?.getString(R.string.order_num)).append("\t").append(model.id)
                .toString()

            // Only "open" and "finished" are matched; any other status, null included, shows the
            // in-progress text in colorPrimary.
            when (model.status) {
                "open" ->{

                    // With bids, e.g. num_bids 3, onSetGreenTextMixed gets the newoffers string
                    // plus "3" followed by the offer string; with zero bids the plain state_offer
                    // text shows, both in green.
                    if (model.num_bids > 0){
                        onSetGreenTextMixed(containerView.state_value,context?.getString(R.string.newoffers),
                            StringBuilder("").append(model.num_bids).append(context?.getString(R.string.offer)).toString()
                        )
                        containerView.state_value.setTextColor(context?.resources?.getColor(R.color.green)!!)
                    }else{
                        containerView.state_value.text = context?.getString(R.string.state_offer)
                        containerView.state_value.setTextColor(context?.resources?.getColor(R.color.green)!!)
                    }

                }
                "finished" -> {
                    containerView.state_value.text = context?.getString(R.string.finished)
                    containerView.state_value.setTextColor(context?.resources?.getColor(R.color.red)!!)

                }
                else -> {
                    containerView.state_value.text = context?.getString(R.string.state_inprogress)
                    containerView.state_value.setTextColor(context?.resources?.getColor(R.color.colorPrimary)!!)

                }
            }
        }

        init {
            setClickableRootView(itemView)
        }

    }
}
