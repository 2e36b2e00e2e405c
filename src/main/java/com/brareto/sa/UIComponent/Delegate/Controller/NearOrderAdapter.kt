/*
 * Fills a RecyclerView with nearby orders, one recycler_waiting_orders row per NearOrderModel.
 * onCreateViewHolder inflates the row and attaches the base class's item click listener.
 * onBindViewHolder casts to the inner ViewHolder, which reads the model at that position from the
 * adapter's data list. It writes the store name or a special-order label, the date, the first
 * detail value and two distances into the row's views.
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
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import kotlinx.android.synthetic.main.recycler_waiting_orders.view.*

class NearOrderAdapter(context: Context, data: List<NearOrderModel>) : ParentRecyclerAdapter<NearOrderModel>(context, data) {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_waiting_orders, parent, false)
        val viewHolder = ViewHolder(view)
        // The listener is attached once per holder, so the same listener serves every position the
        // holder is later rebound to.
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {

            data[position].place_icon.let { containerView.img_user_avatar.loadImageFromUrl(it) }
            // Orders without a store are shown as special orders
            if (data[position].storeName.isNullOrBlank()) {
                containerView.tv_user_name.text =  context?.getString(R.string.special_order)
            } else
                containerView.tv_user_name.text = data[position].storeName

            containerView.tv_delivery_time.text = data[position].date

            // Only the first detail entry is shown, so each order is expected to carry at least
            // one detail.
            containerView.tv_order_info.text = data[position].details[0].value
            // The text is the distance, a tab, then the localized km label, so a distance of 3.5
            // shows as 3.5 followed by a tab and the km text.
            containerView.tv_distace_to_shop.text = "${data[position].distanceToStore}" + "\t" + "${context?.getString(R.string.km)}"
            containerView.tv_distance_to_customer.text = "${data[position].distanceToClient}" + "\t" + "${context?.getString(R.string.km)}"


        }
    }

    companion object {
        var context: Context? = null
    }
}
