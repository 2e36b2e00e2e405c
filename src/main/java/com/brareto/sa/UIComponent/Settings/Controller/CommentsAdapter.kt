/*
 * Shows reviews as rows of the recycler_comments layout, each with the reviewer's avatar loaded
 * through Picasso, their name, the comment text and a star rating. onBindViewHolder passes the
 * whole ReviewModel rather than a position. Unlike the sibling adapters, onCreateViewHolder
 * attaches no item click listener.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.recycler_comments.*

class CommentsAdapter(context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {
  override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
    (viewHolder as ViewHolder).onBindData(data[position])
  }
  override fun getItemCount(): Int {
    return data.size
  }
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_comments, parent, false)
    return ViewHolder(view)
  }
  // Nested rather than inner, because each bind receives its model and needs no adapter state.
  class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
    init {
      ButterKnife.bind(this, itemView)
      setClickableRootView(itemView)
    }
    fun onBindData(model: ReviewModel) {
      Picasso.get().load(model.avatar).into(img_client_avatar)
      tv_client_name.text = model.name
      tv_comments_txt.text = model.comment
      // rate must be non-null, because a null value throws here. It is converted to a Float
      // because RatingBar.rating takes a Float.
      rating_bar.rating = model.rate!!.toFloat()
    }
  }
}
