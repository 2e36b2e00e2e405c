/*
 * Shows categories as round chips in recycler_category_circle. Chips whose select flag is true get
 * the select_bg background and primary-colour text; the others get a white background and black
 * text. The first two positions always show the bundled all and noun_storeee drawables, whatever
 * their items hold, while later positions load the item's icon URL. Holders are built in
 * onCreateViewHolder with the adapter's click listener and filled by position in onBindViewHolder.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.CategoryModel.CategoryModel

class CategoryCircleAdapter(context: Context?, data: List<CategoryModel>?) :
    ParentRecyclerAdapter<CategoryModel>(context, data as MutableList<CategoryModel?>) {


    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(position)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_category_circle, parent, false)
        val vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh
    }

    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(view)
        }

        fun onBindData(position: Int) {

            // The !! makes a non-null item at each bound position a precondition, even at
            // positions 0 and 1, whose images do not come from the item.
            val item = data[position]!!


            // The choice depends on position, not on the item: position 0 gets R.drawable.all,
            // position 1 gets noun_storeee, and position 2 loads item.icon. The name below still
            // comes from the item in every case.
            when (position) {
                0 -> {
                    loadImageFromDrawable(containerView.findViewById<ImageView>(R.id.cat_img),
                        R.drawable.all)
                }
                1->{
                    loadImageFromDrawable(containerView.findViewById<ImageView>(R.id.cat_img),
                        R.drawable.noun_storeee)
                }
                else -> {
                    containerView.findViewById<ImageView>(R.id.cat_img).loadImageFullFromUrl(item.icon)

                }
            }


            containerView.findViewById<TextView>(R.id.tv_name)?.text = item.name

            // Both branches set the background and the text colour, because RecyclerView reuses
            // holders and would otherwise keep the look of the previous item.
            if (item.select) {
                containerView.findViewById<LinearLayout>(R.id.container)
                    ?.background = context?.resources?.getDrawable(R.drawable.select_bg)
                // With no context or resources, ?: return leaves onBindData after the select_bg
                // background is set but before the text colour is.
                containerView.findViewById<TextView>(R.id.tv_name)?.setTextColor(
                    context?.resources?.getColor(
                        R.color.colorPrimary
                    ) ?: return
                )

            } else {

                // Here the ?: return runs before the white background is applied, so without a
                // context the chip keeps whatever look it had before.
                containerView.findViewById<LinearLayout>(R.id.container)
                    ?.setBackgroundColor(
                        context?.resources?.getColor(
                            R.color.white
                        ) ?: return
                    )
                containerView.findViewById<TextView>(R.id.tv_name)
                    ?.setTextColor(context?.resources?.getColor(R.color.black) ?: return)

            }
        }

    }
}
