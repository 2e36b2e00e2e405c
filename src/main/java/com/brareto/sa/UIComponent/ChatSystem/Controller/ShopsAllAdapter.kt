/*
 * Binds PlaceGoogleModel entries into shop rows that show the logo, name, distance and address,
 * plus a discount label only when the offer flag is the string "true". Holders are built from
 * recycler_specific_shop_item and get the base adapter's item click listener. onBindViewHolder
 * passes only the position, and the holder reads its own model from data.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import kotlinx.android.synthetic.main.recycler_specific_shop_item.view.*

class ShopsAllAdapter(context: Context, data: MutableList<PlaceGoogleModel>): ParentRecyclerAdapter<PlaceGoogleModel>(context,data) {
    override fun getItemCount(): Int {
        return data.size
    }
    companion object {
       public var context: Context?=null


    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
       (viewHolder as ViewHolder).onBindData(position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
       val itemLayoutView = LayoutInflater.from(parent.context)
           .inflate(R.layout.recycler_specific_shop_item, parent, false)
       return ViewHolder(
           itemLayoutView
           ).apply {
           // Set once per created holder, so rebinding a recycled row keeps the same listener.
           setOnItemClickListener(itemClickListener)
       }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        fun onBindData(position: Int) {
            val model=data[position]
            containerView.iv_logo.loadImageFromUrl(model.icon)
            containerView.tv_name.text=model.name
            containerView.tv_dist.text=model.distance
            containerView.tv_addresse.text=model.address
            // This is an exact string match, so "true" shows the label while "True", "1" or null
            // hide it.
            if(model.offer=="true")
            {
                containerView.tv_discount.setVisibility(true)
                // For offer_amount "15" the label reads the discount string, a tab, "15", a tab
                // and the percent sign.
                containerView.tv_discount.text = StringBuilder().append(context?.getString(R.string.discount))
                    .append("\t").append(model.offer_amount).append("\t").append("٪").toString()

            }
            else
            {
                // Hiding the label on every bind matters because holders are reused, so a row that
                // last showed a discounted shop would otherwise keep its label for the next shop.
                containerView.tv_discount.setVisibility(false)

            }


        }
     }
}
