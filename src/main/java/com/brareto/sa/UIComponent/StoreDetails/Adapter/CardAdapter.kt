/*
 * Binds the products in the cart to item_card_product rows, showing each one's image, name,
 * description, quantity and line total, and lets the user change the quantity or drop the product.
 * The quantity buttons change the shared Product object's count in place. They then call
 * notifyDataSetChanged, so every row is rebound and shows the new total.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.local.Cash

import kotlinx.android.synthetic.main.item_card_product.view.*

class CardAdapter(context: Context, data: MutableList<Product>) : ParentRecyclerAdapter<Product>(context, data) {
    companion object {
        const val TYPE_HEADER: Int = 0
        const val TYPE_PRODUCT: Int = 1
        var context: Context? = null
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ProductHolder).onBindData(position)
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_product, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }


    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            val product = data[position]
            itemView.setOnClickListener { itemClickListener?.onItemClick(this.itemView,position) }
            containerView.iv_logo.loadImageFromUrl(product.image)
            containerView.tv_name.text = product.name
            containerView.tv_dist.text = product.description
            // The line total is lastPrice times count, so a lastPrice of 12 with a count of 3
            // gives 36; it is recomputed on every bind.
            containerView.tv_price.text = (product.lastPrice * product.count).toString()
            containerView.tv_counter_value.text = "" + product.count
            containerView.iv_remove.visibility = View.VISIBLE
            containerView.iv_minuse.visibility = View.VISIBLE
            containerView.iv_pluse.visibility = View.VISIBLE
            // Removal flips select and calls Delete with this row's position. It also takes the
            // same product out of Cash.mModelsincard, so the list kept there matches the rows
            // shown.
            containerView.iv_remove.setOnClickListener {
                product.select = !product.select!!
                Delete(position)
                Cash.mModelsincard.remove(product)
            }

            containerView.iv_minuse.setOnClickListener {
                // Count stops at 1, so pressing minus at 1 does nothing and a product leaves the
                // cart only through iv_remove.
                if (product.count > 1) {
                    product.count = product.count - 1
                    notifyDataSetChanged()
                }
            }
            containerView.iv_pluse.setOnClickListener {
                 product.count = product.count + 1
                notifyDataSetChanged()
            }
        }
    }

    var listner: OnGetPositionSelected? = null
}
