/*
 * Binds a list of Bid offers into item_offer rows, showing each provider's avatar, name, rating,
 * price, delivery time and distance, plus one payment-type text shared by every row. The base
 * adapter's item click listener handles taps on the whole row. The accept and reject buttons
 * instead report the row position to listner, with true for accept and false for reject.
 */
package com.brareto.sa.UIComponent.Offers.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.R
import com.brareto.sa.data.Model.OfferModel.Bid
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_offer.view.*

class AllOffersAdapter(context: Context,
                       data: MutableList<Bid>) : ParentRecyclerAdapter<Bid>(context, data) {
    // Optional; while it is null, taps on accept and reject do nothing.
    var listner: onGeSelectionListner? = null
    // One value for all rows, read each time a row is bound.
    var paymentType: String? = ""
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false)
        val viewHolder: ParentRecyclerViewHolder = ViewHolder(v)
        // Whole-row taps go to the adapter's item click listener, separate from the accept and
        // reject callbacks.
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.onBindData(data[position], position)
    }

    // Inner so that binding can read the adapter's listner, paymentType and context.
    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(bid: Bid, position: Int) {
            Picasso.get().load(bid.avatar).into(containerView.avatar)
                containerView.delever_name!!.text = bid.providerName
                containerView.tv_payment_way!!.text=paymentType
                containerView.rating_bar!!.rating = bid.rating
                // Wraps the count in tab-padded brackets, e.g. numRating 12 gives "(\t12\t)".
                containerView.num_of_rate!!.text = "(\t" + bid.numRating + "\t)"
                // Number first, then a tab and the currency string resource, e.g. price 25 gives
                // "25\t" followed by that text.
                containerView.price_offer!!.text =
                    "" + bid.price + "\t" + context?.resources?.getString(R.string.sar)
                containerView.offer_time!!.text =
                    "" + bid.deliverTime + "\t" + context?.resources?.getString(R.string.one_hour)
                containerView.offer_distance!!.text =
                    "" + bid.distanceProviderToClient.toString() + "\t" +
                            "" + context?.resources?.getString(R.string.km)


            // The lambda keeps the position passed at bind time.
            containerView.tv_accept!!.setOnClickListener {
                if (listner != null) {
                    listner!!.onGetPosition(position, true)
                }
            }
            containerView.tv_reject!!.setOnClickListener {
                if (listner != null) {
                    listner!!.onGetPosition(position, false)
                }
            }
        }

    }


}
