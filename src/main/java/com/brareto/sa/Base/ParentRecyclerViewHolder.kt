/*
 * Base view holder that binds ButterKnife views against the item view on creation and sends item
 * clicks, with the adapter position, to an OnItemClickListener.
 */
package com.brareto.sa.Base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.brareto.sa.Listners.OnItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class ParentRecyclerViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
            ButterKnife.bind(this, itemView)
    }

    // View that receives item clicks; the whole item view is used when unset
    @JvmField
    var clickableRootView: View? = null

    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }
fun findViewById(viewId: Int): View? {
    return itemView?.findViewById(viewId)
}

    /**
     * The target view is chosen when this is called, so setClickableRootView must be called first
     * for it to take effect.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        (clickableRootView ?: itemView)?.setOnClickListener { v ->
            onItemClickListener?.onItemClick(v, adapterPosition)
        }
    }
}
