/*
 * Lists payment options in a RecyclerView, with each row showing the model's name and styled by
 * its isSelect flag. Rows forward taps to the adapter's item click listener. Selection state is
 * read from the PaymentModel objects, so a row changes style only when it is bound again.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import kotlinx.android.synthetic.main.recycler_payment.view.*

class PaymentAdapter(context: Context, data: MutableList<PaymentModel>) : ParentRecyclerAdapter<PaymentModel>(context, data) {

    override fun getItemCount() = data.size


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindView(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_payment, parent, false)
        val holder=ViewHolder(itemLayoutView)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }


    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(itemView)
        }

        fun onBindView(model: PaymentModel) {
            containerView.tv_title?.text = model.name

            // A selected row gets the select_bg background with white text, and any other row gets
            // the white_unselect background with black text. context!! throws if the context is
            // null.
            if (model.isSelect){
                containerView.container?.background =context?.resources?.getDrawable(R.drawable.select_bg)
                // If the title view is missing, binding ends here after the background has been
                // set, and the text color stays unchanged.
                containerView.tv_title?:return
                containerView.tv_title.setTextColor(context!!.resources.getColor(R.color.white))
            }else{
                containerView.container?.background =context?.resources?.getDrawable(R.drawable.white_unselect)
                containerView.tv_title?:return
                containerView.tv_title.setTextColor(context!!.resources.getColor(R.color.black))

            }

        }

    }

}
