/*
 * Shows a list of address models as rows with a name and an address, passing row clicks to the
 * base adapter's item listener and remove-button taps to listner along with the row position.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.Addresse.AddresseModel
import kotlinx.android.synthetic.main.recycler_addresse.*

class TimesAdapter(context: Context,

                   data: MutableList<AddresseModel>) :

        ParentRecyclerAdapter<AddresseModel>(context, data) {

    // Must be assigned before any remove button is tapped; reading this lateinit property earlier
    // throws UninitializedPropertyAccessException.
    lateinit var listner : OnGetPositionSelected
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {

        val holder = viewHolder as ViewHolder
        holder.onBindData(position)

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_addresse, parent, false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    override fun getItemCount(): Int {
        return data!!.size
    }




    companion object {
        var context : Context?=null

    }
    inner class ViewHolder(itemView: View):ParentRecyclerViewHolder(itemView) {



        fun onBindData(position: Int) {
            // The safe calls let a null model pass through, and both text views then receive null
            // and show empty text.
            var model = data?.get(position)



            tv_addresse.text = model?.address
            tv_title.text = model?.name

            mRemove.setOnClickListener {
                // The position is the one captured when this row was bound; the adapter removes
                // nothing itself and leaves that to the listener.
                listner.onGetPosition(position)
            }



        }


    }
}
