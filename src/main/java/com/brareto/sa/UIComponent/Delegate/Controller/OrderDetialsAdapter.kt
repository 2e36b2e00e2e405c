/*
 * Lists an order's detail entries as chat-style bubbles. Entries whose key is "text" use the
 * item_chat_user layout and ChatTextHolder, and any other key uses item_chat_image_user and
 * ImageViewHolder. getItemViewType and onBindViewHolder make the same key check, which keeps each
 * cast matching the holder created for that position. image_url is handed to both kinds of holder
 * at bind time.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.OrderDetailsModel.Details

class OrderDetialsAdapter(context: Context, data: List<Details>) : ParentRecyclerAdapter<Details>(context, data) {
    /**
     * This is read during each bind rather than kept in the holders, so rows bound before it is
     * set do not show a later value until they are bound again.
     */
    var image_url: String? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].key == "text") {
            VIEW_TYPE_MESSAGE_RECEIVED
        } else {
            VIEW_TYPE_Image_MESSAGE_RECEIVED
        }
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {

        if (data[position].key == "text") {
            val holder: ChatTextHolder = viewHolder as ChatTextHolder
            holder.onBindData(data[position], image_url)
        } else {
            val holder: ImageViewHolder = viewHolder as ImageViewHolder
            holder.onBindData(context, data[position], image_url)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_user, parent, false)
            return ChatTextHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_image_user, parent, false)
            return ImageViewHolder(view)
        }
    }

    companion object {
        const val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
        const val VIEW_TYPE_MESSAGE_RECEIVED = 4
    }
}
