/*
 * Binds one text row of an order's details: the detail's value goes into chat_msgs, and the given
 * avatar URL is loaded into prof_img with Picasso, which shows the user drawable if loading fails.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class ChatTextHolder(itemView: View) : ParentRecyclerViewHolder(itemView)  {
    init {
        ButterKnife.bind(this,itemView)
    }
    fun onBindData(model: Details, image: String?){

        // The safe call skips the text when the layout has no chat_msgs view.
        itemView.findViewById<TextView>(R.id.chat_msgs)?.text = model.value
        Picasso.get().load(image).error(R.drawable.user).into(itemView.findViewById<CircleImageView>(R.id.prof_img))
    }
}
