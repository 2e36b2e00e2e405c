/*
 * Fills a RecyclerView with order summaries. onCreateViewHolder inflates recycler_active_order and
 * gives each holder the adapter's item click listener; onBindViewHolder passes the OrderModel at
 * that position to the holder. The holder writes the icon, place name, description, order number,
 * delivery price and delivery time into the row's views.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.android.synthetic.main.recycler_active_order.*

class AdapterDelegateOrders(
    context: Context,
    data: MutableList<OrderModel>) : ParentRecyclerAdapter<OrderModel>(context, data) {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val holder = viewHolder as ViewHolder
        holder.onBindData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_active_order, parent, false)
        val viewHolder = ViewHolder(itemLayoutView)
        // The listener is attached once per holder, so a recycled row keeps it for whatever item
        // it shows next.
        viewHolder.setOnItemClickListener(getItemClickListener())
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView)  {
        init {
            setClickableRootView(itemView)
        }
        fun onBindData(model: OrderModel) {
            iv_icon.loadImageFromUrl(model.placeIcon)
            var placeName: String? = model.placeName
            // A null, empty or whitespace-only name such as "  " is replaced by the special_order
            // string.
            if (placeName.isNullOrBlank()){
                placeName=context?.getString(R.string.special_order)
            }
            tv_name.text = placeName
            tv_discription.text=model.details
            // Label, a tab, then the id, e.g. label "\t" 42.
            state_key.text = StringBuilder()
                .append(context?.getString(R.string.order_num))
                .append("\t")
                .append(model.id)
                .toString()
            // Gives label "\t:\t" price, with the currency string appended straight after the
            // price and no separator.
            tv_price.text = StringBuilder()
                .append(context?.getString(R.string.price_delevery))
                .append("\t:\t")
                .append(model.price)
                .append(context?.getString(R.string.sar))
                .toString()
            // The delivery time sits between two tabs, followed by the one_hour string.
            tv_time.text = StringBuilder()
                .append(context?.getString(R.string.delever_on))
                .append("\t")
                .append(model.deliverTime)
                .append("\t")
                .append(context?.getString(R.string.one_hour))
                .toString()
        }


    }
}
