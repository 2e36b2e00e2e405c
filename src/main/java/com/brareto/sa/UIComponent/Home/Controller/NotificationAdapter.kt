/*
 * Lists notifications in recycler_notification_item, each row showing a date, a text and a round
 * image from a URL. A remove icon on each row passes that row's position to listner.onDeleteClick.
 * The adapter does not change data itself, so the removal is left to the listener.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import de.hdodenhof.circleimageview.CircleImageView

class NotificationAdapter(context: Context?, data: List<NotificationModel>) :
    ParentRecyclerAdapter<NotificationModel>(
        context,
        data
    ) {

    /**
     * Must be assigned before any remove icon is tapped, since reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listner: RemoveItemListner

    companion object{
        /**
         * As a companion field, this is one value shared by every NotificationAdapter instance and
         * is separate from the context given to the constructor.
         */
        var context:Context? = null
    }


    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mHolder = viewHolder as ViewHolder


        mHolder.onBindData(position)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_notification_item, parent, false)
        val vh = ViewHolder(v)
        vh.setOnItemClickListener(itemClickListener)
        return vh
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {


        init {
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int) {

            containerView.findViewById<TextView>(R.id.tv_noti_date).text=data[position].date
            containerView.findViewById<TextView>(R.id.tv_noti_text).text=data[position].text
            containerView.findViewById<CircleImageView>(R.id.iv_image).loadImageFromUrl(data[position].image)
            // The listener gets the position this row was bound with. After the list changes, rows
            // must be rebound for their reported indexes to match data.
            containerView.findViewById<ImageView>(R.id.mRemove).setOnClickListener {
                listner.onDeleteClick(position)
            }
        }

    }
}
