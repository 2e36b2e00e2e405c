/*
 * Binds OrderDetailsModel entries to recycler_client_order rows showing the store icon and name,
 * the first detail, the date and the status. The status text comes from status, while its colour
 * and icon come from status_. onCreateViewHolder passes itemClickListener to each holder, and each
 * row's order button only shows a toast.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.recycler_client_order.view.*

class FinishedOrdersAdapter constructor(context: Context, data: MutableList<OrderDetailsModel>) :
    ParentRecyclerAdapter<OrderDetailsModel>(context, data) {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        holder.onBindData(data[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        var v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_client_order, parent, false)
        var vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh;
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: OrderDetailsModel) {


            containerView.iv_icon.loadImageFromUrl(model.storeIcon)
            // A null or blank storeName shows the special_order string instead.
            if (model.storeName.isNullOrBlank()){
                containerView.tv_resturant_name.text = context?.getString(R.string.special_order)
            }else{
                containerView.tv_resturant_name.text = model.storeName}

            containerView.tv_discription.text = model.details[0].value
            containerView.tv_date.text = model.date
            // The label shows the raw status value, while the styling below keys on the separate
            // status_ field.
            containerView.state_value.text = model.status
            // Only "closed" gets red text and the closeee icon; every other status_, null
            // included, gets green text and the check icon.
            when(model.status_){
                "closed" ->{
                    containerView.state_value.setTextColor(context?.resources?.getColor(R.color.red)!!)
                    loadImageFromDrawable(containerView.iv_status_icon,R.drawable.closeee)
                }else->{
                containerView.state_value.setTextColor(context?.resources?.getColor(R.color.green)!!)
                loadImageFromDrawable(containerView.iv_status_icon,R.drawable.check)
            }
            }

            // The button performs no action on the order; it only shows the soon string as a
            // success toast.
            containerView.btn_order.setOnClickListener {
                showSuccesToast(context?.resources?.getString(R.string.soon))
            }
        }

        init {
            setClickableRootView(itemView)
        }

    }
}
