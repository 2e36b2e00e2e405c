/*
 * Renders each review in a list as a row with avatar, name, comment, star rating and like and
 * dislike counts, and lets the user cast or switch a vote. Each vote tap reports the row position
 * and the chosen action to the optional listener. It then edits the action and counts on the same
 * model object held in the list and calls notifyDataSetChanged, so every row rebinds from the
 * changed models.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import kotlinx.android.synthetic.main.recycler_store_reviews.*

class StoreReviewAdapter (context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only ViewHolder instances.
        val holder = viewHolder as ViewHolder
        holder.onBindData(position, data[position])

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_store_reviews, parent, false)
        val holder = ViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // Optional receiver for vote taps; while it is null the taps still change the counts and icons
    // locally.
    var listner: OnLikeOrDisLike? = null
    inner class ViewHolder(itemView: View):ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int, model: ReviewModel) {
            img_client_avatar.loadImageFromUrl(model.avatar)
            tv_client_name.text = model.name
            tv_comments_txt.text = model.comment
            // rate must be non-null, since the !! throws a NullPointerException for a review
            // without one.
            rating_bar.rating = model.rate!!
            tv_dislike.text = "${model.numDislike}"
            tv_like.text = "${model.numLike}"

            // When isLiked is false both icons show the neutral drawables whatever action holds;
            // when true, action picks the filled icon, and a value other than LIKE or DISLIKE sets
            // neither.
            if (model.isLiked) {
                when (model.action) {
                    Constant.CommentAction.LIKE -> {
                        loadImageFromDrawable(iv_like,R.drawable.likedd)
                        loadImageFromDrawable(iv_dislike,R.drawable.dislike)
                    }
                    Constant.CommentAction.DISLIKE -> {
                        loadImageFromDrawable(iv_like,R.drawable.like)
                        loadImageFromDrawable(iv_dislike,R.drawable.disliked)
                    }
                }

            } else {
                loadImageFromDrawable(iv_dislike,R.drawable.dislike)
                loadImageFromDrawable(iv_like,R.drawable.like)
            }

            // Switching the vote moves one count from the other side
            iv_dislike.setOnClickListener {
                // Tapping the vote already held does nothing, so a dislike is never counted twice.
                if (model.action != Constant.CommentAction.DISLIKE) {
                    listner?.onGetPosition(position, Constant.CommentAction.DISLIKE)
                    // The like count drops only when the like held the vote: 3/0 with no prior
                    // vote becomes 3/1, and a like moved over makes it 2/1.
                    if (model.action == Constant.CommentAction.LIKE) model.numLike = model.numLike - 1
                    model.action = Constant.CommentAction.DISLIKE
                    model.numDislike = model.numDislike + 1
                    // Rebinding the whole list redraws this row's counts from the changed model
                    // and reattaches these click handlers.
                    notifyDataSetChanged()

                }
            }


            iv_like.setOnClickListener {
                if (model.action != Constant.CommentAction.LIKE) {
                    listner?.onGetPosition(position, Constant.CommentAction.LIKE)
                    // Mirror of the dislike case: 0/2 with a dislike moved over becomes 1/1, and
                    // 0/2 with no prior vote becomes 1/2.
                    if (model.action == Constant.CommentAction.DISLIKE) model.numDislike = model.numDislike - 1
                    model.action = Constant.CommentAction.LIKE
                    model.numLike = model.numLike + 1
                    notifyDataSetChanged()

                }

            }



        }
    }
}
