/*
 * Shows menu category names in item_category_menu rows, with the selected category in colorPrimary
 * and the rest in black. Each holder is given the adapter's itemClickListener when it is created,
 * so clicks are wired once per holder rather than on every bind.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory

import kotlinx.android.synthetic.main.item_category_menu.view.*

import java.util.ArrayList

class CategoryAdapter(context: Context?, data: ArrayList<MenuCategory>) : ParentRecyclerAdapter<MenuCategory>(context, data) {
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(position)
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder: ParentRecyclerViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_menu, parent, false)
        viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View?) : ParentRecyclerViewHolder(itemView!!) {
        fun onBindData(position: Int) {
            // The synthetic tv_cats lookup can be null when the inflated layout lacks that view;
            // binding then skips the name and returns before any colour is set.
            if (containerView.tv_cats != null) {
                containerView.tv_cats.text = data[position]!!.name
            }
            // A true select gives colorPrimary and a false one gives black; a null select throws
            // at the !! check, and a null item throws on the line above.
            if (data[position]?.select!!) {
                if (containerView.tv_cats == null) return
                containerView.tv_cats.setTextColor(context!!.resources.getColor(R.color.colorPrimary))
            } else {
                if (containerView.tv_cats == null) return
                containerView.tv_cats.setTextColor(context!!.resources.getColor(R.color.black))
            }
        }
    }
}
