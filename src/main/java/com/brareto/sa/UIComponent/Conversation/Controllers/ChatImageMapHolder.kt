/*
 * Shows a chat message as either an image or a small map inside the same row layout. onBindData
 * shows the image view, hides the map, resolves the message content to an address, and reports
 * taps to the listener. onStartMap does the reverse: it drives the MapView lifecycle by hand and
 * requests the map asynchronously. onMapReady then places a marker using the stored model. Because
 * model and context are kept in fields between these calls, the map callback uses whichever
 * message was bound last.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadChatImageFromUrl
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import de.hdodenhof.circleimageview.CircleImageView

class ChatImageMapHolder(view: View) : ParentRecyclerViewHolder(view), OnMapReadyCallback {
    var model: Messages? = null
    var mLiastner: OnGetImageSelected? = null

    fun onBindData(context: Context?, model: Messages?, mLiastner: OnGetImageSelected?) {
        this.context = context
        this.model = model
        this.mLiastner = mLiastner

        containerView.findViewById<ImageView>(R.id.chat_msgs)
            .setVisibility(true)

        containerView.findViewById<MapView>(R.id.map)
            .setVisibility(false)

        // A null model or content throws here. Content containing "http" is loaded as it is;
        // anything else is appended to the "sa.uploads" system property, or to its default base.
        if (model?.content?.contains("http")!!) {
            containerView.findViewById<ImageView>(R.id.chat_msgs)
                ?.loadChatImageFromUrl(model?.content)
        } else {
            containerView.findViewById<ImageView>(R.id.chat_msgs)
                ?.loadChatImageFromUrl(System.getProperty("sa.uploads", "https://uploads.example/chatuploads/") + "${model?.content}")
        }

        containerView.findViewById<CircleImageView>(R.id.prof_img)?.loadImageFromUrl(model?.avatar)


        containerView.findViewById<ImageView>(R.id.chat_msgs).setOnClickListener {
            if (mLiastner != null) {
                // The listener receives the same resolved address the image was loaded from.
                mLiastner.onGetValue(if (model?.content!!.contains("http")) model?.content!! else System.getProperty("sa.uploads", "https://uploads.example/chatuploads/") + model?.content)
            }

        }

    }

    var mGoogleMap: GoogleMap? = null

    /**
     * Uses the model stored by the latest onStartMap or onBindData call, since the map arrives
     * asynchronously.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        MapsInitializer.initialize(context)
        setMarker(model)
    }

    private fun setMarker(model: Messages?) {
        // Messages of type "image" never get a marker.
        if (model?.type == "image")
            return
        val geoModel = model?.onGetGeoModel()
        val latLng = arrayOfNulls<LatLng>(1)
        // A missing geo model leaves the position null, and then no marker is added nor the camera
        // moved; lat and lang must both be non-null or this throws.
        latLng[0] = if (geoModel != null)
            LatLng(geoModel.lat!!, geoModel.lang!!)
        else
            null


        var markerOptions = MarkerOptions()

        // setting custom image to marker
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vectorperson))
        markerOptions = markerOptions.title(markerOptions.title)


        mGoogleMap?.setOnMapClickListener { }


        if (latLng[0] == null)
            return
        markerOptions.position(latLng[0]!!)

        mGoogleMap?.addMarker(markerOptions)
        // Centres the camera on the marker at zoom level 14.
        mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng[0], 14f))
    }

    var context: Context? = null
    fun onStartMap(context: Context?, model: Messages?) {
        this.model = model
        this.context = context
        containerView.findViewById<ImageView>(R.id.chat_msgs)
            .setVisibility(false)




        containerView.findViewById<MapView>(R.id.map)
            .setVisibility(true)
        containerView.findViewById<CircleImageView>(R.id.prof_img)?.loadImageFromUrl(model?.avatar)
        // A MapView needs its lifecycle forwarded, so onCreate and onResume are called here by
        // hand before asking for the map, whose callback is onMapReady.
        containerView.findViewById<MapView>(R.id.map)?.onCreate(null)
        containerView.findViewById<MapView>(R.id.map)?.onResume()
        containerView.findViewById<MapView>(R.id.map)?.getMapAsync(this)
        // Initialisation failures here are only printed, and onMapReady initialises again without
        // a guard.
        try {
            MapsInitializer.initialize(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



}
