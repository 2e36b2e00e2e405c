/*
 * Lists the branches of one place, one row each, with a shared logo and name plus each branch's
 * own distance and address. The logo and name are not stored per item. setNameAndIcon keeps them
 * on the adapter, and every row reads those same two fields when it binds. Call it before rows are
 * bound, or rebind afterwards, because the fields are read only in onBindData.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import de.hdodenhof.circleimageview.CircleImageView

@SuppressLint("StaticFieldLeak")
class BranchesAdapter(
    context: Context,
    data:MutableList<Branche>,
):ParentRecyclerAdapter<Branche>(context,data) {
    companion object {
        var context: Context? = null

    }
    /**
     * Shared by all rows. It stays null until setNameAndIcon runs. A null name leaves tv_name
     * showing empty text.
     */
    var icon:String?=null
    var name:String?=null
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_specific_shop_item, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }
    inner class  ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            val branche = data[position]
            itemView.findViewById<CircleImageView>(R.id.iv_logo).loadImageFromUrl(icon)
            itemView.findViewById<TextView>(R.id.tv_name).text = name
            // Distance and address are shown exactly as the Branche holds them, with no unit or
            // formatting added.
            itemView.findViewById<TextView>(R.id.tv_dist).text = branche.distance
            itemView.findViewById<TextView>(R.id.tv_addresse).text = branche.address
        }
    }
    /**
     * Only stores the two values. It does not notify the adapter, so rows that are already bound
     * keep the old logo and name.
     */
    fun setNameAndIcon(name: String?, icon: String?) {
        this.name = name
        this.icon = icon
    }
}
