/*
 * Binds one image row of an order's details: the avatar URL goes into the circular prof_img, and
 * the detail's value is loaded as a full image into chat_msgs, which is also given a click
 * listener.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import de.hdodenhof.circleimageview.CircleImageView

class ImageViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView)  {

    fun onBindData(context: Context?,model: Details,image: String?){

        itemView.findViewById<CircleImageView>(R.id.prof_img).loadImageFromUrl(image)
        // Here model.value is used as an image URL, the same field ChatTextHolder shows as text.
        itemView.findViewById<ImageView>(R.id.chat_msgs).loadImageFullFromUrl(model.value)
        itemView.findViewById<ImageView>(R.id.chat_msgs)
            .setOnClickListener {
            }



    }
}
