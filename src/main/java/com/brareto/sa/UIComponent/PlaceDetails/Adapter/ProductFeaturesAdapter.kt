/*
 * Shows one Spinner per product feature. The first spinner entry is the feature's own name, used
 * as a grey placeholder, and the other entries are the property names from propsarr. Picking entry
 * n (n ≥ 1) makes propsarr[n-1] the only selected property of that feature by writing isSelected
 * on the model objects, so the choices can be read back from list later. Picking the placeholder
 * changes no flags.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.Productfeature

@SuppressLint("StaticFieldLeak")
class ProductFeaturesAdapter(context: Context, val list: MutableList<Productfeature>) : ParentRecyclerAdapter<Productfeature>(context,list) {
    companion object {
        var context: Context? = null

    }

    val listSelected : MutableList<String> = mutableListOf()

    inner class ViewHolder(itemView: View):ParentRecyclerViewHolder(itemView) {
        fun onBindData(position:Int) {
            // Entry 0 is the feature name and entry i+1 is propsarr[i], so spinner positions are
            // one ahead of property indexes. For example, propsarr [S, M, L] gives names [feature,
            // S, M, L].
            val names:MutableList<String> =  mutableListOf()
            listSelected.add("")
            // Both name and every property name are required non-null here. A null value throws
            // when the row binds.
            names.add(data[position].name!!)

            for (item in data[position].propsarr!!){
                names.add(item.name!!)
            }

            val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(context!!, R.layout.spinner_item,names) {
                // Every entry is selectable, the placeholder included.
                override fun isEnabled(position: Int): Boolean {

                    return true
                }
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    // Dropdown position 0 is the placeholder, so it is drawn grey while real
                    // properties are drawn black.
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY)
                    } else {
                        tv.setTextColor(Color.BLACK)
                    }
                    return view
                }
            }

            adapter.setDropDownViewResource(R.layout.spinner_item)
            // A spinner that gets a new adapter starts at entry 0, so each bind shows the
            // placeholder. The isSelected flags are not read back into the spinner.
            itemView.findViewById<Spinner>(R.id.spinner)!!.adapter = adapter
            // The position used inside this listener is the row position captured when the row was
            // bound.
            itemView.findViewById<Spinner>(R.id.spinner)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position_sub: Int,
                    id: Long
                ) {
                    // The spinner also reports position 0 when it first settles on the
                    // placeholder, and that report is ignored here.
                    if (position_sub != 0) {
                        // Clearing every flag first leaves exactly one selected property per
                        // feature. For example, choosing spinner entry 2 ("M" above) clears all
                        // flags and then sets propsarr[1].
                        for (item in list[position].propsarr!!){
                            item.isSelected = false
                        }
                        list[position].propsarr!![position_sub-1].isSelected = true
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_features, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

}
