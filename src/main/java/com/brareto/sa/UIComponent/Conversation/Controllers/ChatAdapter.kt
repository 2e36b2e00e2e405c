/*
 * Renders chat Messages in a RecyclerView by mapping each message's sender and type to one of six
 * view types. Each view type inflates a text, sound, or image/map holder. onBindViewHolder then
 * dispatches on the message type alone, so the two mappings must stay in step. The adapter also
 * serves as the Handler.Callback behind uiUpdateHandler, which it hands to sound holders, and
 * forwards what that handler receives to playingHolder while one is set. onAddMessage appends a
 * message, notifies the insertion and scrolls to it.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant.ChatKeys
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages

class ChatAdapter(context: Context, data: MutableList<Messages>, var recyclerView: RecyclerView) : ParentRecyclerAdapter<Messages>(context, data), Handler.Callback {
    var mLiastner: OnGetImageSelected? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Messages whose sender is the literal "you" use the sent layouts, and all others use the
        // received ones. Any type that is neither text nor sound, map included, falls to the image
        // view type. For example, sender "you" with the sound type gives 5.
        if (data[position].sender == "you")
            return if (data[position].type == ChatKeys.MessgaeText) {
                // If the current user is the sender of the message
                VIEW_TYPE_MESSAGE_SENT
            } else if (data[position].type == ChatKeys.MessgaeSound) {
                VIEW_TYPE_MESSAGE_VOICE
            } else {
                VIEW_TYPE_Image_MESSAGE_SENT
            }
        else {
            return if (data[position].type == ChatKeys.MessgaeText) {
                // If some other user sent the message
                VIEW_TYPE_MESSAGE_RECEIVED
            } else if (data[position].type == ChatKeys.MessgaeSound) {
                VIEW_TYPE_MESSAGE_VOICE_Receive
            } else {
                VIEW_TYPE_Image_MESSAGE_RECEIVED
            }
        }
    }

    /**
     * Sound holders post to uiUpdateHandler, and each message is forwarded to the holder currently
     * playing. Returning false when none is playing lets the Handler fall back to its own
     * handling.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (playingHolder != null) {
            return playingHolder!!.onHunleResumeSoundmsg(msg)
        }

        return false;
    }

    fun onAddMessage(messages: Messages) {
        onPrintLog(messages)
        // Inserting at index data.size appends. With 4 messages, the new one goes to index 4, and
        // that position is then notified and scrolled to.
        data.add((data.size), messages)
        notifyItemInserted(data.size - 1)
        recyclerView.smoothScrollToPosition(data.size - 1)
        onPrintLog(messages)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]

        // The cast is chosen by message type, not view type, so this chain must map each type to
        // the same holder class that onCreateViewHolder built for it. A mismatch throws
        // ClassCastException.
        if (model.type == ChatKeys.MessgaeText)
            (holder as ChatTextHolder).onBindData(model)
        else if (model.type == ChatKeys.MessgaeSound)
            (holder as ChatSoundHolder).onBindData(position, uiUpdateHandler, data)
        else {
            val imageHolder = holder as ChatImageMapHolder
            if (model.type == ChatKeys.MessgaeImage)
                imageHolder.onBindData(context, model, mLiastner)
            else if (model.type == ChatKeys.MessgaeMap)
                imageHolder.onStartMap(context, model)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        Log.e("view", ">>>" + viewType)
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            return ChatTextHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_sender, parent, false))
        } else if (viewType == VIEW_TYPE_Image_MESSAGE_SENT) {
            return ChatImageMapHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_sender, parent, false)
            )
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            return ChatTextHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_user, parent, false)
        )
        } else if (viewType == VIEW_TYPE_MESSAGE_VOICE) {
            return ChatSoundHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_chat_voice, parent, false))
        } else if (viewType == VIEW_TYPE_MESSAGE_VOICE_Receive) {
            return ChatSoundHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_sender, parent, false)
            )
        } else {
            return ChatImageMapHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_user, parent, false)
        )
        }
    }


    private val uiUpdateHandler: Handler

    companion object {
        /**
         * Flag used for view type.
         */
        private val VIEW_TYPE_MESSAGE_SENT = 1
        private val VIEW_TYPE_Image_MESSAGE_SENT = 2
        private val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
        private val VIEW_TYPE_MESSAGE_RECEIVED = 4
        private val VIEW_TYPE_MESSAGE_VOICE = 5

        private val VIEW_TYPE_MESSAGE_VOICE_Receive = 6

        /**
         * Use to update vione UI data
         */
        val MSG_UPDATE_SEEK_BAR = 1845
    }

    init {
        // Handler(this) binds to the Looper of the constructing thread, so the adapter must be
        // built on a thread that has one, normally the main thread.
        uiUpdateHandler = Handler(this)
    }

}
