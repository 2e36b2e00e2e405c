/*
 * Fills a RecyclerView with Slider items using the category-item layout, showing a full image,
 * title, description, rate, distance and an optional discount label. The constructor casts the
 * incoming list to a mutable list of nullable Slider, so data must not be null. onCreateViewHolder
 * hands the shared itemClickListener to each holder, and onBindViewHolder passes the position to
 * that holder's onBindData.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeAds.Slider
import kotlinx.android.synthetic.main.item_category.view.*

class SliderPlacesAdapter(context: Context?, data: List<Slider>?) : ParentRecyclerAdapter<Slider>(context, data as MutableList<Slider?>) {
        //region Implemented Fun
        override fun getItemCount(): Int {
                return data.size
        }

        override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
                (viewHolder as ViewHolder).onBindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
                val vh = ViewHolder(itemView)
                vh.setOnItemClickListener(itemClickListener)
                return vh
        }
        //endregion

        //region InnerClass
        inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {
                /**
                 * Hands the whole row view to the base holder's setClickableRootView once, when
                 * the holder is created, not on every bind.
                 */
                init {
                        setClickableRootView(view)
                }
                fun onBindData(position: Int) {
                        // The !! throws if the list holds null at this position, even though the
                        // element type allows null.
                        val model = data[position]!!
                        containerView.iv_icon.loadImageFullFromUrl(model.icon)
                        // With the safe calls, a missing title or description view is skipped
                        // instead of throwing, while the other views must be present.
                        containerView.tv_title?.text = model.name
                        containerView.tv_description?.text = model.desc
                        containerView.tv_rate.text = model.rate.toString()
                        containerView.tv_location.text = model.distance
                        // The rule matches the place list: only the string true shows the
                        // discount, built as the discount text, a tab, offerAmount, a tab and the
                        // percent sign.
                        if (model.offer == "true"){
                                containerView.tv_discount.setVisibility(true)
                                containerView.tv_discount.text = "${context?.getString(R.string.discount)}\t${model.offerAmount}\t٪"
                        }else{
                                containerView.tv_discount.setVisibility(false)
                        }
                }
        }
        //endregion

}
