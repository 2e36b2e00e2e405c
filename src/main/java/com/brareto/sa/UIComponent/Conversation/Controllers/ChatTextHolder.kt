/*
 * Binds a text chat message to its row: the content goes into the text view when the layout has
 * one, and the sender's avatar is loaded from its URL into the round profile image.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ConversationModel.Messages
import de.hdodenhof.circleimageview.CircleImageView

class ChatTextHolder : ParentRecyclerViewHolder {


    constructor(itemView: View
    ) : super(itemView) {

    }


    //onBind Data
    fun onBindData(model: Messages) {
        // Layouts without chat_msgs skip the text but still load the avatar.
        if (containerView.findViewById<TextView>(R.id.chat_msgs) != null)
            containerView.findViewById<TextView>(R.id.chat_msgs).setText(model.content)
        containerView.findViewById<CircleImageView>(R.id.prof_img).loadImageFromUrl(model.avatar)


    }


}
