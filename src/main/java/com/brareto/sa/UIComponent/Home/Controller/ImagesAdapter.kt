/*
 * Feeds Ad entries to an auto image slider, one page per entry in urls. Each page shows the ad's
 * image. Tapping a page either opens the ad's link in a browser or starts ActivitySpecialPlace for
 * the ad's store.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeAds.Ad
import com.smarteist.autoimageslider.SliderViewAdapter

class ImagesAdapter(var context: Context?, var urls: List<Ad>) :
    SliderViewAdapter<ImagesAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        val inflate = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_slider, parent, false)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {

        viewHolder?.slider?.loadImageFullFromUrl(urls[position].image)

        viewHolder?.slider?.setOnClickListener {
            // Only the type "link" opens the browser; any other value falls through to the store
            // branch.
            when (urls[position].type) {
                "link" -> {
                    // context!! makes a non-null context a precondition for tapping a link ad.
                    Util.onOpenBrowser(context!!, urls[position].link)
                }
                else -> {
                    // A store_id of 0 makes the tap do nothing. A nonzero id is put in the bundle
                    // under Constant.PassingKeys.MODEL, so store_id 12 reaches the activity as the
                    // int 12.
                    if (urls[position].store_id != 0) {
                        val bundle = Bundle()
                        bundle.putInt(
                            Constant.PassingKeys.MODEL,
                            urls[position].store_id
                        )

                        onStartActivity(context, ActivitySpecialPlace(), bundle)
                    }
                }
            }
        }
    }

    override fun getCount(): Int = urls.size


    inner class SliderAdapterVH(itemView: View) : ViewHolder(itemView) {
        var slider: ImageView? = null

        init {
            // slider is found by id before ButterKnife.bind, so it does not depend on any binding
            // annotations.
            slider = itemView.findViewById(R.id.iv_slider)
            ButterKnife.bind(this, itemView)
        }


    }
}
