/*
 * Shows support tickets as rows of the item_tickets layout. onCreateViewHolder inflates a row,
 * wraps it in the inner ViewHolder and hands it the adapter's itemClickListener. onBindViewHolder
 * casts the holder and passes only the position, so ViewHolder.onBindView reads the ticket
 * straight from the adapter's data list. Each row shows the store icon, the store name or a
 * fallback label, the subject, the ticket number and a status label.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.Tickets.TicketsModel

import kotlinx.android.synthetic.main.item_tickets.*

class AdapterTickets(context: Context, data: MutableList<TicketsModel>) : ParentRecyclerAdapter<TicketsModel>(context, data) {

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val viewHolder: ParentRecyclerViewHolder
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tickets, parent, false)

        viewHolder = ViewHolder(v)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    // Inner so it can read the adapter's data and context by position; the init block binds views
    // and makes the whole row the clickable root.
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindView(position: Int) {
            // The icon is loaded only when a URL string is present; a null or empty value leaves
            // the image view untouched.
            if (!data[position].storeIcon.isNullOrEmpty()) {
                img_resturant_icon.loadImageFromUrl(data[position].storeIcon)
            }
            // isNullOrBlank treats whitespace-only names as missing too, so those tickets show the
            // special_order label.
            if (data[position].storeName.isNullOrBlank()) {
                tv_resturant_name.text = context?.getString(R.string.special_order)
            } else {
                tv_resturant_name.text = data[position].storeName
            }
            tv_discription.text = data[position].subject
            // The id follows a hash and a tab, so id 42 shows as "#\t42".
            tv_order_number.text = "#" + "\t" + data[position].id
            // Only the exact string "finished" gets the finished label; every other status, null
            // included, shows the in-progress label.
            when (data[position].status) {
                "finished" -> state_value.text = context?.getString(R.string.tickets_finished)
                else -> state_value.text = context?.getString(R.string.tickets_progress)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
