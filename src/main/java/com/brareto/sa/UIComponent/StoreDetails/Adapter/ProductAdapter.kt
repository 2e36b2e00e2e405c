/*
 * Lists a store's menu as one flat sequence of MenuCategory header rows and Product rows, with the
 * headers pinned at the top while scrolling through the StickyHeaders interface. getItemViewType
 * picks the row type from each item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes to HeaderHolder or ProductHolder. Product rows show a price, the
 * quantity and a selected or unselected look. The quantity and deselect buttons change the shared
 * Product and rebind the whole list. Tapping an unselected product reports its position through
 * listner.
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
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.Placedetails.IPlaceRow
import com.jay.widget.StickyHeaders

import kotlinx.android.synthetic.main.item_store_departments.view.*
import kotlinx.android.synthetic.main.item_store_product.view.*

class ProductAdapter(context: Context, data: MutableList<IPlaceRow>) :
    ParentRecyclerAdapter<IPlaceRow>(context, data),
    StickyHeaders {
    // Receives the position of an unselected product row when it is tapped; while it is null, taps
    // do nothing.
    var listner: OnGetPositionSelected? = null

    companion object {
        const val TYPE_HEADER: Int = 0
        const val TYPE_PRODUCT: Int = 1
        /**
         * Held in the companion object, so a single value is shared by every ProductAdapter
         * instance.
         */
        var context: Context? = null
    }

    override fun getItemCount() = data.size

    // Every MenuCategory row is a sticky header, so the category above the visible products stays
    // pinned.
    override fun isStickyHeader(position: Int): Boolean {
        return data[position] is MenuCategory
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_departments, parent, false))
            TYPE_PRODUCT -> ProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_product, parent, false))
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            TYPE_HEADER -> (viewHolder as HeaderHolder).onBindData(position)
            TYPE_PRODUCT -> (viewHolder as ProductHolder).onBindData(position)
            else -> throw IllegalArgumentException()
        }
    }

    // Any item that is neither a MenuCategory nor a Product throws IllegalArgumentException, so
    // data may hold only those two kinds. The two constants returned here are the values that
    // onCreateViewHolder and onBindViewHolder switch on.
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is MenuCategory -> TYPE_HEADER
            is Product -> TYPE_PRODUCT
            else -> throw IllegalArgumentException()
        }
    }

    inner class HeaderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            val category = data[position] as MenuCategory
            containerView.title.text = category.name

        }
    }

    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            val product = data[position] as Product
            itemView.setOnClickListener { itemClickListener?.onItemClick(this.itemView,position) }
            containerView.iv_logo.loadImageFromUrl(product.image)
            containerView.tv_name.text = product.name
            containerView.tv_dist.text = product.description
            // Show the first non-empty price, or none
            if (product.price != "") {
                containerView.tv_price.text = StringBuilder().append(product.price).append("\t").append(product.currency).toString()
            } else if (product.sPrice != "") {
                containerView.tv_price.text = StringBuilder()
                    .append(product.sPrice).append("\t").append(product.currency).toString()
            } else if (product.mPrice != "") {
                containerView.tv_price.text = StringBuilder().append(product.mPrice)
                    .append("\t")
                    .append(product.currency).toString()
            } else if (product.lPrice != "") {
                containerView.tv_price.text = StringBuilder().append(product.lPrice)
                    .append("\t")
                    .append(product.currency).toString()
            } else {
                containerView.tv_price.text = ""
            }
            containerView.tv_counter_value.text = "" + product.count
            // Selected rows get the selected background and show view_add and iv_remove;
            // unselected rows use GONE for both, so they take no space.
            if (product.select!!) {
                containerView.view_root.background = context!!.resources.getDrawable(R.drawable.selected)
                containerView.view_add.visibility = View.VISIBLE
                containerView.iv_remove.visibility = View.VISIBLE
            } else {
                containerView.view_root.background = context!!.resources.getDrawable(R.drawable.unselected)
                containerView.view_add.visibility = View.GONE
                containerView.iv_remove.visibility = View.GONE
            }

            // iv_remove is shown only on selected rows, so this click sets select back to false
            // and rebinds, which hides those views again.
            containerView.iv_remove.setOnClickListener {
                product.select = !product.select!!
                notifyDataSetChanged()
            }

            containerView.iv_minuse.setOnClickListener {
                // Count stops at 1, and presses below that are ignored.
                if (product.count > 1) {
                    product.count = product.count - 1
                    notifyDataSetChanged()
                }
            }
            containerView.iv_pluse.setOnClickListener {
                product.count = product.count + 1
                notifyDataSetChanged()
            }

            // This listener replaces the one set earlier in this method, so a row tap goes to
            // listner and not to itemClickListener.
            itemView.setOnClickListener {

                // Taps on an already selected product are ignored; the reported position is the
                // one captured when the row was bound.
                if (!product.select!!) {
                    if (listner != null) {
                        listner!!.onGetPosition(position)
                    }
                }
            }
        }
    }
}
