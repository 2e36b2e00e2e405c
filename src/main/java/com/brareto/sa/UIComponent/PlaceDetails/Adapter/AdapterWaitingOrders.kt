/*
 * Shows a list of WaitingOrderModel entries in a RecyclerView, one row per entry, using the
 * recycler_postponed_orders layout. onCreateViewHolder inflates a row, wraps it in ViewHolder and
 * gives it the adapter's itemClickListener. onBindViewHolder casts the generic holder back to
 * ViewHolder and has it fill the row from data at the given position. Row views are looked up by
 * id on every bind rather than kept in fields.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import de.hdodenhof.circleimageview.CircleImageView

class  AdapterWaitingOrders(
    context: Context,
    data:MutableList<WaitingOrderModel>
) : ParentRecyclerAdapter<WaitingOrderModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns this adapter's ViewHolder for every
        // view type.
        val holder = viewHolder as ViewHolder
        holder.onBinddata(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_postponed_orders, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

     inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
         init {
             ButterKnife.bind(this, itemView)
             setClickableRootView(itemView)
         }

        @SuppressLint("SetTextI18n")
        fun onBinddata(position: Int) {
            // Every field is read from data at the bind-time position, so the row shows whatever
            // that entry holds at the moment it is bound.
            itemView.findViewById<CircleImageView>(R.id.img_user_avatar).loadImageFromUrl(data[position].avatar)
            itemView.findViewById<TextView>(R.id.tv_delivery_time).text =data[position].date
            itemView.findViewById<TextView>(R.id.tv_user_name).text =data[position].clientName
            itemView.findViewById<TextView>(R.id.tv_order_info).text =data[position].details


            // Each distance is shown as the raw value, a tab, then the localized km string, e.g.
            // 3.5 becomes "3.5", tab, km text. If context is null, the safe call yields null and
            // Kotlin string concatenation appends the text "null".
            itemView.findViewById<TextView>(R.id.tv_distace_to_shop).text =
                "${data[position].distanceToStore}\t" + context?.getString(
                    R.string.km)

            itemView.findViewById<TextView>(R.id.tv_distance_to_customer).text =
                "${data[position].distanceToClient}\t" + context?.getString(R.string.km)
        }
    }
}
