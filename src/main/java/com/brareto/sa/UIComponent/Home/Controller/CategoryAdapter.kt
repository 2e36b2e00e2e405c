/*
 * Shows categories as rows in the recycler_category layout, each with an image loaded from the
 * item's image URL and the item's name. onCreateViewHolder builds each holder with the adapter's
 * item click listener attached, and onBindViewHolder passes the position to that holder, which
 * reads the item from data.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.CategoryModel.CategoryModel

class CategoryAdapter(context: Context?, data: List<CategoryModel>?) :
    ParentRecyclerAdapter<CategoryModel>(context, data as MutableList<CategoryModel?>) {


    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(position)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_category, parent, false)
        val vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh
    }

    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(view)
        }

        fun onBindData(position: Int) {

            // The list is typed with nullable entries, so the !! makes a non-null item at every
            // bound position a precondition.
            val item = data[position]!!
            containerView.findViewById<ImageView>(R.id.cat_img).loadImageFullFromUrl(item.image)
            // tv_name is looked up with ?., so a layout without that view leaves the name unset
            // and does not throw.
            containerView.findViewById<TextView>(R.id.tv_name)?.text = item.name

        }

    }
}
