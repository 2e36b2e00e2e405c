/*
 * Lists plain strings, one per row, writing each into the day-name text view, with row clicks
 * handed to the base adapter's itemClickListener when each holder is created.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import kotlinx.android.synthetic.main.recycler_shop_days_schedule.*

class TimeDayAdapter(context: Context, data: MutableList<String>) : ParentRecyclerAdapter<String>(context, data) {
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_shop_days_schedule, parent, false)
        val holder = ViewHolder(view)
        // The listener's current value is passed at creation, so a listener assigned later reaches
        // only holders created after that.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }


    inner class ViewHolder(itemView: View): ParentRecyclerViewHolder(itemView) {
        init {
            ButterKnife.bind(this,itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(position:Int) {
            // The string is read from data by position at each bind, so a recycled row shows the
            // list's current entry; the safe call skips the assignment when the view lookup yields
            // null.
            tv_day_name?.text = data[position]

        }
    }
}
