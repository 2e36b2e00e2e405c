/*
 * Shows the items held in Cash.mModelsincard as a list and, when the send button is tapped, turns
 * them into an order for the place passed in the intent. initData reads the place, binds the
 * adapter to that list and installs the click handler. The handler rewrites the place's price,
 * currency and details from the list, then passes the place to AddOrderDetailsActivity in a
 * Bundle. The same place object is changed on every tap, so its price is rebuilt each time from
 * the value captured when the screen opened.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.StoreDetails.Adapter.CardAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_card.*

class CardActivity : ParentActivity() {
    var mPlace: PlaceGoogleModel? = null
    var mAdapter: CardAdapter? = null

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initData() {
        setToolbarTitle(getString(R.string.card))
        // The place arrives as a Serializable extra under Constant.PassingKeys.MODEL; if it is
        // missing, mPlace stays null and the send button does nothing.
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?
        // The place's own price, which every send starts again from
        val placePrice = mPlace?.price ?: 0.0
        // The adapter is built over Cash.mModelsincard, the same list the send handler reads, so
        // the rows shown and the order sent come from one collection.
        mAdapter = CardAdapter(this, Cash.mModelsincard)
        val manager = LinearLayoutManager(this)
        recycler.layoutManager = manager
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        onPrintLog(Cash.mModelsincard)
        mSend.setOnClickListener {
            if (mPlace != null) {
                // Build the order text and add every card item's cost to the place price
                var mProducts = StringBuilder()
                // Resetting first keeps a second tap from adding the item total onto a price that
                // already includes it.
                mPlace?.price = placePrice
                for (product in Cash.mModelsincard) {
                    // Entries that are not Product are skipped for both the text and the price.
                    if (product is Product) {
                        // Each line is the count, a tab, the name and the description in
                        // parentheses.
                        mProducts.append(product.count.toString() + "\t" + product.name + "(" + product.description + ")" + "\n")
                        // For example, a place price of 10.0 with one item of count 2 at lastPrice
                        // 5.0 gives 20.0.
                        mPlace?.price = mPlace?.price!! + (product.count * product.lastPrice)
                        // Each Product overwrites the currency, so the last Product decides it;
                        // with no Products the place keeps its own currency.
                        mPlace?.currency = product.currency
                    }
                }
                mPlace?.details = mProducts.toString()
                val bundle =  Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace)
                onStartActivity(this, AddOrderDetailsActivity(), bundle)
            }
        }

    }

    override fun onClick(v: View?) {
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_card
    }

}
