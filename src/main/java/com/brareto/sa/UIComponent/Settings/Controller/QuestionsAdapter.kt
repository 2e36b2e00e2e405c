/*
 * Lists questions with their answers as rows of the item_questions layout, with the question in
 * tv_title and the answer in tv_value. onCreateViewHolder inflates a row and gives the holder the
 * adapter's itemClickListener. onBindViewHolder then passes the position to the holder, which
 * reads the matching item from the adapter's data list.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Questions.Questions

import kotlinx.android.synthetic.main.item_questions.*

@SuppressLint("StaticFieldLeak")
class QuestionsAdapter(context: Context, data: MutableList<Questions>) : ParentRecyclerAdapter<Questions>(context, data) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
    }


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val viewHolder: ParentRecyclerViewHolder

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_questions, parent, false)
        viewHolder = ViewHolder(v)
        viewHolder.setOnItemClickListener(itemClickListener)

        return viewHolder
    }

    // Inner so onBindData can index the enclosing adapter's data list by position.
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        /**
         * Reads data[position], so the position must be within the list bounds and the list must
         * not change between the count and the bind.
         */
        fun onBindData(position: Int) {
            val questions = data[position]
            tv_title.text = questions.question
            tv_value.text = questions.answer

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
