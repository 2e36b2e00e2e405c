/*
 * Lists the options of one addition category as checkbox rows, each showing a name, a price and a
 * currency. Each Option carries its own isSelected flag. The checkbox mirrors that flag on bind
 * and flips it on click. The change is then reported to listner with the row position and the new
 * state, and the whole list is rebound. AdditionAdapter creates instances of this adapter and
 * passes its own listner down.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnCalcAddsPrice
import com.brareto.sa.R
import com.brareto.sa.data.Model.Placedetails.Option

@SuppressLint("StaticFieldLeak")
class Addition2Adapter(context:Context,data:MutableList<Option>):ParentRecyclerAdapter<Option>(context,data) {
    companion object {
        var context:Context?=null
    }
    /**
     * Optional. When it is null, taps still flip isSelected but nothing is notified.
     */
    var listner:OnCalcAddsPrice?=null
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cheacked_value, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }
    inner class  ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            val option = data[position]
            itemView.findViewById<TextView>(R.id.tv_add_name).text = option.name
            // Shows the price, a tab, then the currency, with no number formatting applied.
            itemView.findViewById<TextView>(R.id.tv_ads_price).text = "${option.price}\t${option.currency}"
            itemView.findViewById<CheckBox>(R.id.ch_add).isChecked = option.isSelected


            // This is a click listener, not a checked-change listener, so setting isChecked during
            // bind does not fire it. Only user taps change the model.
            itemView.findViewById<CheckBox>(R.id.ch_add).setOnClickListener {
                option.isSelected = !option.isSelected
                listner?.onGetPosition(position,option.isSelected)
                // A full rebind after each toggle keeps every checkbox in line with its Option's
                // isSelected. The reported position is the one captured at bind time.
                notifyDataSetChanged()
            }
        }
    }
}
