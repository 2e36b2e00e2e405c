/*
 * Lists NearOrderModel items, each row inflated from item_order and given the adapter's item click
 * listener. Binding passes only the position to the holder, so no item's data reaches the row.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

class DelegateOrderAdapter( context: Context,
                            data: MutableList<NearOrderModel>) : ParentRecyclerAdapter<NearOrderModel>(context, data) {
    companion object {
        /**
         * Lives on the companion, so one value is shared by every instance of this adapter.
         */
        var context: Context? =null
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // The cast relies on onCreateViewHolder returning only this ViewHolder.
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        val viewHolder = ViewHolder(itemLayoutView)
        // Set at creation, so each holder keeps the same listener when recycled.
        viewHolder.setOnItemClickListener(getItemClickListener())
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView)  {
        /**
         * Binding fills no view.
         */
        fun onBindData(position: Int) {
        }

        }
}
