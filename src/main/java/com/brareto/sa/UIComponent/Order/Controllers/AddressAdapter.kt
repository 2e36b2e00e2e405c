/*
 * Lists saved addresses in recycler_addresse rows showing name and address text, and reports taps
 * on a row's remove control to listner by adapter position. Row clicks go to itemClickListener
 * through each holder.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.Addresse.AddresseModel
import kotlinx.android.synthetic.main.recycler_addresse.view.*

class AddressAdapter constructor(context: Context, data: MutableList<AddresseModel>) :
    ParentRecyclerAdapter<AddresseModel>(context, data) {

    companion object {
        /**
         * Held in the companion object, so one nullable Context is shared by every AddressAdapter
         * instance.
         */
        var context: Context? = null
    }

    // Set by the owner; while it is null, remove taps do nothing.
    var listner: OnGetPositionSelected? = null

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        var v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_addresse, parent, false)
        var vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh;
    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            var model = data?.get(position)
            containerView.tv_addresse.text = model?.address
            containerView.tv_title.text = model?.name

            containerView.mRemove.setOnClickListener {
                // Reports the position bound at this time, not the model, so the receiver must
                // index into the same list.
                listner?.onGetPosition(position)
            }
        }


    }
}
