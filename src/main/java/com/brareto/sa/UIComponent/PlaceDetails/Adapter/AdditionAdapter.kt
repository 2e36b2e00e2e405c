/*
 * Shows addition categories (Option2), each as a title above a nested RecyclerView of its options,
 * which Addition2Adapter renders. Binding a category builds a new inner adapter from
 * option.listOptions. Selection state lives in the Option objects rather than in the adapters, so
 * a toggled option keeps its state when its category is rebound and the inner adapter is rebuilt.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnCalcAddsPrice
import com.brareto.sa.R
import com.brareto.sa.data.Model.Placedetails.Option
import com.brareto.sa.data.Model.Placedetails.Option2

@SuppressLint("StaticFieldLeak")
class AdditionAdapter(context:Context,data:MutableList<Option2>):ParentRecyclerAdapter<Option2>(context,data) {
    companion object {
        var context:Context?=null
    }
    /**
     * Set this before rows are bound. Each inner adapter copies the value at bind time, so a later
     * change only reaches rows bound after it.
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }
    inner class  ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            val option = data[position]
            // The category title comes from catTitle. The options below it come from the same
            // Option2 entry.
            itemView.findViewById<TextView>(R.id.tv_type).text = option.catTitle
            // The cast does not copy the list, so the inner adapter works on the same Option
            // objects and its isSelected changes show through option.listOptions.
            val adapter = Addition2Adapter(context!!, option.listOptions as MutableList<Option>)
            // A new inner adapter is made on every bind; it gets this adapter's listner, so
            // checkbox toggles reach the same OnCalcAddsPrice.
            adapter.listner = listner
            itemView.findViewById<RecyclerView>(R.id.add_recycler).adapter = adapter
        }
    }
}
