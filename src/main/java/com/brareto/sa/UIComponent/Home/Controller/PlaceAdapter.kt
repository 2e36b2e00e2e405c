/*
 * Fills a RecyclerView with Place items, one row per shop, showing its logo, name, distance,
 * address and an optional discount label. onCreateViewHolder inflates a row and gives the new
 * ViewHolder the adapter's itemClickListener. onBindViewHolder casts to that inner ViewHolder,
 * whose onBindData reads the item at the position from the shared data list.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.recycler_specific_shop_item.view.*

class PlaceAdapter(context: Context, data: MutableList<Place>) : ParentRecyclerAdapter<Place>(context, data) {
        //region Implemented Fun
        companion object {
                /**
                 * Lives in the companion, so all instances share it. The constructor's context is
                 * not stored here, so it stays null until something assigns it.
                 */
                var context: Context? = null

        }
        override fun getItemCount(): Int {
                return data.size
        }

        // The cast holds only because onCreateViewHolder returns this adapter's ViewHolder.
        override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
                (viewHolder as ViewHolder).onBindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_specific_shop_item, parent, false)
                val vh = ViewHolder(itemView)
                vh.setOnItemClickListener(itemClickListener)
                return vh
        }

        //endregion

        //region InnerClass
        inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
                fun onBindData(position: Int) {

                        val model = data[position]
                        containerView.iv_logo.loadImageFromUrl(model.icon)
                        containerView.tv_name.text = model.name
                        containerView.tv_dist.text = model.distance
                        containerView.tv_addresse.text = model.address
                       // Only the exact lowercase string true shows the label, and null or any
                       // other value hides it. For example, offer true with offer_amount 15 gives
                       // the discount string, a tab, 15, a tab and the percent sign.
                       if (model.offer == "true"){
                               containerView.tv_discount.setVisibility(true)
                               containerView.tv_discount.text = "${context?.getString(R.string.discount)}\t${model.offer_amount}\t٪"
                       }else{
                               containerView.tv_discount.setVisibility(false)
                       }
                }
        }
        //endregion
}
