/*
 * Shows a list of PaymentModel entries, each as a row inflated from view_chat_system_payment with
 * its name in tv_title. Row taps go through the base adapter's item click listener, which is
 * attached to each holder when it is created.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

class PaymentSelectAdapter(context: Context?, data: MutableList<PaymentModel>) : ParentRecyclerAdapter<PaymentModel>(context, data) {
    override fun getItemCount(): Int =data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindView(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_chat_system_payment, parent, false)
        return ViewHolder(
            itemLayoutView
        ).apply {
            // Attaching the listener here, once per created holder, means recycled rows keep it
            // without setting it again in onBindViewHolder.
            setOnItemClickListener(itemClickListener)
        }

    }
    inner class ViewHolder(var view: View): ParentRecyclerViewHolder(view) {
     init {

         // Makes the whole row view the tap target for the listener set in onCreateViewHolder.
         setClickableRootView(itemView)

     }

        fun onBindView(model: PaymentModel) {
            // Because of the safe calls, a null containerView or a missing tv_title leaves the row
            // blank instead of throwing.
            containerView?.findViewById<TextView>(R.id.tv_title)?.text=model.name
        }
    }

}
