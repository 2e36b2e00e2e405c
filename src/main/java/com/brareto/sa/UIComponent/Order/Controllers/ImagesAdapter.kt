/*
 * Shows a list of image strings as 300x300 thumbnails in a RecyclerView and reports taps on each
 * row's remove control to a RemoveItemListner. The isRemove flag decides how each row loads its
 * image: through Picasso, or as a bitmap built by ImageUtils.getBitmap.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.ImageUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.recycle_img_row_item.view.*

class ImagesAdapter(context: Context?, data: MutableList<String>) : ParentRecyclerAdapter<String>(context, data) {
    // When true, rows load images with Picasso and call setVisibility(false) on the remove
    // control; when false, rows build the bitmap with ImageUtils and leave that control as it is.
    var isRemove = false
    companion object { var context: Context? = null }
    lateinit var listner:RemoveItemListner


    override fun getItemCount() = data.size


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycle_img_row_item, parent, false)
        val holder=ViewHolder(itemLayoutView)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int) {
            if (isRemove) {
                containerView.mRemove.setVisibility(false)
                Picasso.get()
                        .load(data[position])
                        .resize(300, 300)
                        .into(containerView.iv_selected_img)
            }else{
                containerView.iv_selected_img.setImageBitmap(ImageUtils.getBitmap(data[position],300,300))
            }
            // The index passed on is the position captured at bind time. Reading the lateinit
            // listner here throws if it was never assigned.
            containerView.mRemove.setOnClickListener {
                listner.onDeleteClick(position)
            }

        }

    }

}
