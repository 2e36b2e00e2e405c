/*
 * Backs a review list with one item_review row per ReviewModel, and each holder is created with
 * the base class's item click listener.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

class ReviewsAdapter(context: Context, data: List<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false)
        val viewHolder = ViewHolder(view)
        // The listener is set only when the holder is created, so the holder keeps it across
        // rebinds.
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * Binding writes no views, so each row keeps the content item_review defines, whatever the
         * position.
         */
        fun onBindData(position: Int) {

        }
    }

    companion object {
        var context: Context? = null
    }
}
