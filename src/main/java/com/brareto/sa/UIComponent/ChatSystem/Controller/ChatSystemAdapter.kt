/*
 * Shows a chat as a RecyclerView list of MsgSystemModel rows, where each row's type picks both its
 * layout and its view holder. Callers add rows through onAddMessage, which appends at the end and
 * scrolls there. getItemViewType passes the row type to onCreateViewHolder, and onBindViewHolder
 * casts the holder back by that same type to fill in text, a place card or a map. Button rows
 * forward their clicks to the shared listner, read at click time, so clicks do nothing while it is
 * null. Map rows drive the MapView lifecycle themselves and place a marker only once the map
 * arrives through onMapReady.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Listners.OnChatSystemListner
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.data.Model.ChatSystem.MsgSystemModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.local.Cash
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Builds on ParentRecyclerAdapter, whose data list and context are used throughout. recyclerView
 * is kept so onAddMessage can scroll the list to the newest row.
 */
class ChatSystemAdapter(context: Context, data: MutableList<MsgSystemModel>, var recyclerView: RecyclerView) :
        ParentRecyclerAdapter<MsgSystemModel>(context, data) {

    /**
     * Receives every button press and payment choice from the inner holders. Each click reads this
     * field at that moment, so it may be set or replaced after holders exist. A null value makes
     * the click do nothing.
     */
    var listner: OnChatSystemListner? = null
    var mCurrentStep = 0

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Appends to the end and reports only that index, so existing rows are not rebound. For
     * example, with 3 rows the new one lands at index 3, insertion is reported at 3, and the list
     * scrolls smoothly to 3. Call it on the main thread, because it updates the adapter and the
     * RecyclerView.
     */
    fun onAddMessage(messages: MsgSystemModel) {
        data.add(data.size, messages)
        notifyItemInserted(data.size - 1)
        recyclerView.smoothScrollToPosition(data.size - 1)
    }

    /**
     * The row's own type is the view type, so rows sharing a type share recycled holders, and
     * onCreateViewHolder picks the layout from it.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    /**
     * Each cast relies on onCreateViewHolder having built the matching holder for the same type,
     * so the two methods must change together. Types with no branch here, such as the order,
     * coupon, payment and loading rows, get no per-position data; they show only what their holder
     * set up in init. The share-location row is bound without its model.
     */
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        if (model.type == Constant.ChaSystemKeys.messgaText) (viewHolder as ChatTextHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.messgaUersText) (viewHolder as ChatUserTextHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.messgePlaceDetails) (viewHolder as ChatPlaceHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces) (viewHolder as ChatOrderAddedHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.messageOnAddLocationOrderAdded) (viewHolder as ChatMapLocationHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.messageOnMapOrderAdded) (viewHolder as ChatMapLocationReciveHolder).onBindData(model)
        else if (model.type == Constant.ChaSystemKeys.messageOnOrderPackageAdded) (viewHolder as ChatShareLocationHolder).onBindData()

    }

    /**
     * Maps each known type to its holder class and layout, and inflates without attaching so
     * RecyclerView can attach the view itself. Any other type falls back to the system text
     * holder. Such a row is then bound only if its type equals the text type; otherwise it shows
     * the layout as inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return when (viewType) {
            Constant.ChaSystemKeys.messgaText -> ChatTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_text, parent, false))
            Constant.ChaSystemKeys.messgaUersText -> ChatUserTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_text, parent, false))
            Constant.ChaSystemKeys.messgeOrder -> ChatOrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_type, parent, false))
            Constant.ChaSystemKeys.messageOnOrderPackage -> ChatPackageOrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_send_package_location, parent, false))
            Constant.ChaSystemKeys.messageOrderKind -> ChatOrderKindHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_kind, parent, false))
            Constant.ChaSystemKeys.messgePlaceDetails -> ChatPlaceHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_place, parent, false))
            Constant.ChaSystemKeys.messgeAddOrderDetails -> ChatOrderDetailsHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_details, parent, false))
            Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces -> ChatOrderAddedHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_details_result, parent, false))
            Constant.ChaSystemKeys.messageOnAddLocationOrder -> ChatOrderAddLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_delever_location, parent, false))
            Constant.ChaSystemKeys.messageOnAddLocationOrderAdded -> ChatMapLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_map_location, parent, false))
            Constant.ChaSystemKeys.messageOnCopone -> ChatOrderAddCoponeHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_copone, parent, false))
            Constant.ChaSystemKeys.messageOnPayment -> ChatPaymentTypeHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_payment_type, parent, false))
            Constant.ChaSystemKeys.messageOnOrderSuccessfully -> ChatOrderComplate(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_order_full_add, parent, false))
            Constant.ChaSystemKeys.messageOnOrderPackageAdded -> ChatShareLocationHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_share_map_location, parent, false))
            Constant.ChaSystemKeys.messageOnMapOrderAdded -> ChatMapLocationReciveHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_map_recieve_location, parent, false))

            // The loading row has no buttons and no data; it is created but never bound.
            Constant.ChaSystemKeys.messageLoading -> ChatLoadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_loading, parent, false))
            else ->
                ChatTextHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_chat_system_text, parent, false))
        }
    }


    /**
     * Nested rather than inner: the text and loading holders need neither the listener nor the
     * adapter's context.
     */
    class ChatTextHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: MsgSystemModel) {
            // The ?. call leaves the row untouched when the layout has no view with this id.
            itemView.findViewById<TextView>(R.id.tv_system_message)?.text = model.message
        }
    }

    class ChatUserTextHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: MsgSystemModel) {
            itemView.findViewById<TextView>(R.id.tv_user_message)?.text = model.message
        }
    }

    class ChatLoadingHolder(itemView: View) : ParentRecyclerViewHolder(itemView)

    /**
     * Inner, so its click handlers can reach the adapter's listner. The three buttons are wired
     * once per holder in init, not on each bind, because they carry no row data.
     */
    inner class ChatOrderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_add_order).setOnClickListener {
                listner?.onNewOrder()
            }
            itemView.findViewById<TextView>(R.id.btn_send_package).setOnClickListener {
                listner?.onPackageOrder()
            }
            itemView.findViewById<TextView>(R.id.btn_finished_order).setOnClickListener {
                listner?.onFinishedOrders()
            }
        }
    }

    /**
     * Its single button starts a package order from a map location through the listener.
     */
    inner class ChatPackageOrderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_share_map).setOnClickListener {
                listner?.onPackageOrderMapLocation()
            }
        }
    }

    /**
     * Both buttons are wired once in init, since the row has no data to bind.
     */
    inner class ChatOrderKindHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_shops_list).setOnClickListener {
                listner?.onOrderPlaceList()
            }
            itemView.findViewById<TextView>(R.id.btn_open_map).setOnClickListener {
                listner?.onOrderMapLocation()
            }
        }
    }

    inner class ChatOrderDetailsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_add_details).setOnClickListener {
                listner?.onAddOrderDetails()
            }
        }
    }

    /**
     * Fills a place card from model.place. When place is null, each ?. yields null, so both texts
     * are set to null and the image call receives a null url. tv_addresse shows the place's
     * distance, not an address.
     */
    inner class ChatPlaceHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: MsgSystemModel) {
            itemView.findViewById<CircleImageView>(R.id.iv_logo).loadImageFromUrl(model.place?.icon)
            itemView.findViewById<TextView>(R.id.tv_addresse).text = model.place?.distance
            itemView.findViewById<TextView>(R.id.tv_name).text = model.place?.name
        }
    }

    /**
     * Pairs a change button, wired once in init, with the order details text, which is set from
     * the row's message on every bind.
     */
    inner class ChatOrderAddedHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tv_change).setOnClickListener {
                listner?.onChangeDetails()
            }
        }

        fun onBindData(model: MsgSystemModel) {
            itemView.findViewById<TextView>(R.id.tv_order_details)?.text = model.message
        }
    }

    inner class ChatOrderAddLocationHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_open_map).setOnClickListener {
                listner?.onOpenMap()
            }
        }
    }

    /**
     * The bound model is kept in a field because the map arrives later through onMapReady, which
     * marks whichever model was bound last.
     */
    inner class ChatMapLocationHolder(itemView: View) : ParentRecyclerViewHolder(itemView), OnMapReadyCallback {
        /**
         * Stays null until onMapReady runs; until then setMarker changes nothing on the map.
         */
        var mGoogleMap: GoogleMap? = null
        var model: MsgSystemModel? = null

        /**
         * A single-element array holds the coordinate. With no geoLocation the entry stays null
         * and no marker is added, nor is the camera moved. The camera zooms to level 14 on the
         * coordinate.
         */
        private fun setMarker(model: MsgSystemModel?) {
            val Cordinates: Array<LatLng?> = arrayOfNulls(1)
            val geoLocation = model?.geoLocation
            Cordinates[0] = if (geoLocation != null) LatLng(geoLocation.lat, geoLocation.lang) else null
            val options = MarkerOptions()
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
            options.title(options.title)
            mGoogleMap?.setOnMapClickListener {

            }
            Cordinates[0]?.let { options.position(it) } ?: return
            mGoogleMap?.addMarker(options)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(Cordinates[0], 14f))
        }

        /**
         * Stores the model first so the asynchronous onMapReady can read it. A MapView outside a
         * fragment gets no lifecycle calls on its own, so onCreate (with no saved state) and
         * onResume are forwarded here before getMapAsync. Initializer exceptions are printed and
         * swallowed, so the row still binds.
         */
        fun onBindData(model: MsgSystemModel) {
            this.model = model
            itemView.findViewById<TextView>(R.id.tv_user_location).text = model.geoLocation?.addresse
            itemView.findViewById<MapView>(R.id.map_location)?.onCreate(null)
            itemView.findViewById<MapView>(R.id.map_location)?.onResume()
            itemView.findViewById<MapView>(R.id.map_location)?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Runs after getMapAsync delivers the map. It stores the map, initializes the Maps SDK
         * again and draws the marker for the stored model, which is null if no bind has happened.
         */
        override fun onMapReady(map: GoogleMap?) {
            this.mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker(model)
        }

    }


    /**
     * Same flow as ChatMapLocationHolder, but bound to tv_user_recive_location and
     * map_recive_location.
     */
    inner class ChatMapLocationReciveHolder(itemView: View) : ParentRecyclerViewHolder(itemView), OnMapReadyCallback {
        var mGoogleMap: GoogleMap? = null
        var model: MsgSystemModel? = null

        /**
         * With geoLocation lat 10.0 and lang 20.0, the marker goes to (10.0, 20.0) and the camera
         * zooms to 14 there. A null model or geoLocation returns at the elvis before any marker or
         * camera change.
         */
        private fun setMarker(model: MsgSystemModel?) {
            val Cordinates: Array<LatLng?> = arrayOfNulls(1)
            val geoLocation = model?.geoLocation
            Cordinates[0] = if (geoLocation != null) LatLng(geoLocation.lat, geoLocation.lang) else null
            val options = MarkerOptions()
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
            options.title(options.title)
            mGoogleMap?.setOnMapClickListener {

            }
            Cordinates[0]?.let { options.position(it) } ?: return
            mGoogleMap?.addMarker(options)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(Cordinates[0], 14f))
        }

        /**
         * Same order as the other map holder: the model is stored, the MapView is created and
         * resumed, and then the map is requested.
         */
        fun onBindData(model: MsgSystemModel) {
            this.model = model
            itemView.findViewById<TextView>(R.id.tv_user_recive_location).text =
                model.geoLocation?.addresse
            itemView.findViewById<MapView>(R.id.map_recive_location)?.onCreate(null)
            itemView.findViewById<MapView>(R.id.map_recive_location)?.onResume()
            itemView.findViewById<MapView>(R.id.map_recive_location)?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The marker uses the model stored by the most recent onBindData call, not one passed with
         * the callback.
         */
        override fun onMapReady(map: GoogleMap?) {
            this.mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker(model)
        }

    }

    /**
     * Shows the position kept in userSettting rather than one from the row, so every row of this
     * type marks the same point.
     */
    inner class ChatShareLocationHolder(itemView: View) : ParentRecyclerViewHolder(itemView), OnMapReadyCallback {
        var mGoogleMap: GoogleMap? = null
        /**
         * Unlike the other map holders there is no early return: the coordinate is always built.
         * The !! operator throws a NullPointerException when lat or lang is null, before any
         * marker is added.
         */
        private fun setMarker() {
            val Cordinates: Array<LatLng?> = arrayOfNulls(1)
            Cordinates[0] = LatLng(userSettting.lat!!.toDouble(), userSettting.lang!!.toDouble())
            val options = MarkerOptions()
            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
            options.title(options.title)
            mGoogleMap?.setOnMapClickListener {

            }
            Cordinates[0]?.let { options.position(it) }
            mGoogleMap?.addMarker(options)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(Cordinates[0], 14f))
        }


        /**
         * Takes no model, because the position is read from userSettting when onMapReady runs. The
         * MapView calls follow the same create, resume, request order.
         */
        fun onBindData() {
            itemView.findViewById<MapView>(R.id.map_share_location)?.onCreate(null)
            itemView.findViewById<MapView>(R.id.map_share_location)?.onResume()
            itemView.findViewById<MapView>(R.id.map_share_location)?.getMapAsync(this)
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Stores the map before setMarker, which needs it to add the marker and move the camera.
         */
        override fun onMapReady(map: GoogleMap?) {
            this.mGoogleMap = map
            MapsInitializer.initialize(context)
            setMarker()
        }

    }

    /**
     * The two coupon answers go to the listener as separate callbacks, so the receiver does not
     * need to inspect which button was pressed.
     */
    inner class ChatOrderAddCoponeHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_have_copone).setOnClickListener {
                listner?.onHaveCapone()
            }
            itemView.findViewById<TextView>(R.id.btn_not_have_copone).setOnClickListener {
                listner?.onNotHaveCopone()
            }
        }
    }

    /**
     * Builds the nested payment list from Cash.mSettingsModel's paymentMethods once, when the
     * holder is created, since the row carries no data of its own. A click passes the listener the
     * entry at the clicked position, read again from the same settings list at click time.
     */
    inner class ChatPaymentTypeHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            val adapter = PaymentSelectAdapter(context, Cash.mSettingsModel?.paymentMethods as MutableList<PaymentModel>)
            itemView.findViewById<RecyclerView>(R.id.rv_payment)?.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    listner?.onPaymentSelect(Cash.mSettingsModel?.paymentMethods?.get(position))
                }
            })
        }
    }

    /**
     * Send, edit and cancel buttons for the completed order row, each wired once in init to its
     * own listener callback.
     */
    inner class ChatOrderComplate(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.btn_send_order).setOnClickListener {
                listner?.onSendOrder()
            }
            itemView.findViewById<TextView>(R.id.btn_edite_order).setOnClickListener {
                listner?.onEditOrder()
            }
            itemView.findViewById<TextView>(R.id.btn_cancel_order).setOnClickListener {
                listner?.onCancelOrder()
            }
        }
    }

}
