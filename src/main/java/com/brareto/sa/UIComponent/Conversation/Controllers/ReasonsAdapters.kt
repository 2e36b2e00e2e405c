/*
 * Shows ReasonModel entries as a list of check boxes and reports to listner the position of each
 * box the user checks. onCreateViewHolder inflates recycler_reson and gives each holder the
 * adapter's item click listener; onBindViewHolder passes the position and model to the inner
 * ViewHolder. Each box's checked state comes from model.isSelect, and the adapter never writes it
 * back, so checks survive recycling only if the listener updates isSelect.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.ConversationModel.ReasonModel

class ReasonsAdapters : ParentRecyclerAdapter<ReasonModel> {
    lateinit var listner:OnGetPositionSelected

     constructor(
        context: Context,
        data: MutableList<ReasonModel>
    ) : super(context, data)

    override fun getItemCount(): Int {
        return data.size

    }


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder, which only ever creates this inner ViewHolder.
        var mainHolder: ReasonsAdapters.ViewHolder = viewHolder as ReasonsAdapters.ViewHolder
        var model: ReasonModel = data.get(position)
        mainHolder.onBind(position, model)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_reson, parent, false)
        val mViewHolder = ViewHolder(view)
        mViewHolder.setOnItemClickListener(itemClickListener)
        return mViewHolder
    }

    /**
     * Declared inner so the check listener can reach the adapter's listner.
     */
    inner class ViewHolder(internal var view: View) : ParentRecyclerViewHolder(view) {
        init {
            setClickableRootView(view)

        }


        fun onBind(
            position: Int,
            model: ReasonModel
        ) {

            containerView.findViewById<CheckBox>(R.id.cheak).setText(model.reason)
            containerView.findViewById<CheckBox>(R.id.cheak).setOnCheckedChangeListener(null)
            containerView.findViewById<CheckBox>(R.id.cheak).setChecked(model.isSelect)
            // The row's earlier listener is dropped before setChecked and this row's is set after
            // it, so binding fires neither of them. Only checking
            // reports the position; unchecking is silent. listner must be assigned before the
            // first check, or it throws.
            containerView.findViewById<CheckBox>(R.id.cheak).setOnCheckedChangeListener { buttonView, isChecked ->

                if (isChecked){
                    listner.onGetPosition(position)
            }

            }}
    }
}
