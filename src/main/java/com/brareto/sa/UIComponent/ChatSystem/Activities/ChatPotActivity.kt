/*
 * Runs a scripted chat that leads the user through placing an order, from greeting to order type,
 * location or shop, details, coupon and payment, then submits it. Each bot step adds a loading
 * bubble, waits TIMEINTERVAL on the shared handler, deletes the last list item and appends a typed
 * MsgSystemModel, usually recording its type in adapter.mCurrentStep. Most adapter listener
 * callbacks act only when mCurrentStep equals their own step, so taps on older bubbles do nothing.
 * Results from the location, shop and package screens fill the m* address fields, and onAddOrder
 * sends those fields together with mDetails and payment to ordersRepository.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnSuccessListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.UIComponent.ChatSystem.Controller.ChatSystemAdapter
import com.brareto.sa.UIComponent.ChatSystem.Listners.OnChatSystemListner
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.ChatSystem.MsgSystemModel
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.math.BigDecimal
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_chat_system.*
import kotlinx.android.synthetic.main.view_chat_system_details_sheat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatPotActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean = false
    override fun initData() {

        iv_close.setOnClickListener {
            onBackPressed()
        }

        // Restart drops the steps still pending from the earlier sequence and clears every message
        // first, so the greeting sequence starts on an empty list and the size - 1 index points at
        // its own loading bubble.
        tv_restart_chat.setOnClickListener {
            handler?.removeCallbacksAndMessages(null)
            adapter?.DeleteAll()
            onStartChat()
        }

        // The adapter must exist before onStartChat runs at the end of initData, because every
        // delayed step reaches the list only through adapter.
        adapter = ChatSystemAdapter(this, mutableListOf(), recycler)

        recycler.adapter = adapter
        // A Handler built with no arguments uses the Looper of the thread running initData, so
        // every posted step runs on that thread.
        handler = Handler()

        // Each guarded callback echoes the user's choice, then starts the next step. Because the
        // guard checks only the latest step, an older option bubble stops responding once the chat
        // has moved past it.
        adapter?.listner = object : OnChatSystemListner {


            // A dialog result of false leaves the coupon step current, so the user can still pick
            // either coupon option.
            override fun onHaveCapone() {
                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnCopone) {



                    val couponDialog = AddCouponDialog(object : OnSuccessListener {
                        override fun Succes(succes: Boolean) {
                            if (succes) {
                                onAddUserAction(getString(R.string.copone_added))

                                onAddPayment()

                            }
                        }

                    })
                    couponDialog.show(supportFragmentManager, Constant.PassingKeys.MODEL)
                }

            }

            // This callback has no step guard. Pressing done in the sheet runs the follow-up
            // branch again, appending a coupon or delivery-location step a second time.
            override fun onChangeDetails() {
                onAddDeatilsSheat()
            }

            override fun onNotHaveCopone() {
                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnCopone) {

                    onAddUserAction(getString(R.string.not_have_copone))

                    onAddPayment()




                }
            }

            override fun onSendOrder() {
                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnOrderSuccessfully) {

                    onAddOrder()

                }
            }

            // This callback has no step guard. When a shop was picked, the place is sent to
            // AddOrderDetailsActivity with the current details attached. Otherwise
            // AddOrderActivity opens with no bundle.
            override fun onEditOrder() {
                if (mPlace!=null) {

                    mPlace?.details = mDetails!!
                    val bundle = Bundle()
                    bundle.putSerializable(Constant.PassingKeys.MODEL, mPlace)

                    onStartActivity(this@ChatPotActivity, AddOrderDetailsActivity(), bundle)
                }
                else{
                    onStartActivity(this@ChatPotActivity, AddOrderActivity(), null)

                }
            }

            // mCurrentStep stays messgeOrder, so after returning from the finished orders screen
            // the order type buttons still respond.
            override fun onFinishedOrders() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messgeOrder){
                    onAddUserAction(getString(R.string.previus_orders))

                    onStartActivity(this@ChatPotActivity,FinishedOrdersAtivity(),null)

                }
            }



            // A null model leaves payment null and adds a user bubble with a null message.
            override fun onPaymentSelect(model: PaymentModel?) {
                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnPayment) {
                    payment=model?.key
                    onAddUserAction(model?.name)
                    onOrderAddedData()


                }
            }

            override fun onCancelOrder() {

                finish()
            }

            // Clearing isPackage makes the details sheet route to the delivery-location step
            // rather than straight to the coupon step.
            override fun onNewOrder() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messgeOrder) {
                    isPackage = false
                    onAddUserAction(getString(R.string.new_order))


                    onAddOrderKind()


                }
            }

            // The location picked here arrives as GETLOCATIONSTART and is stored in the mRecive*
            // fields.
            override fun onOrderMapLocation() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOrderKind) {
                    onAddUserAction(getString(R.string.location_onmap))


                    val intent = Intent(this@ChatPotActivity, ActivityLocation::class.java)
                    startActivityForResult(
                        intent,
                        Constant.RequestCode.GETLOCATIONSTART
                    )
                }
            }

            // The chosen shop comes back under shopsScreen and becomes mPlace as well as the
            // receive location.
            override fun onOrderPlaceList() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOrderKind) {
                    onAddUserAction(getString(R.string.shops_list))

                    val intent = Intent(this@ChatPotActivity, AllShopsActivity::class.java)
                    startActivityForResult(
                        intent,
                        Constant.PassKey.shopsScreen
                    )
                }
            }


            // A single ChatPackageActivity result fills both the m* and the mRecive* address
            // fields.
            override fun onPackageOrderMapLocation() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnOrderPackage) {
                    val intent = Intent(this@ChatPotActivity, ChatPackageActivity::class.java)
                    startActivityForResult(
                        intent,
                        Constant.PassKey.packageScree
                    )
                }
            }

            // Setting isPackage sends the details sheet straight to the coupon step, skipping the
            // delivery-location step.
            override fun onPackageOrder() {

                onPrintLog(adapter?.mCurrentStep)


                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messgeOrder) {

                    isPackage = true

                    onAddUserAction(getString(R.string.delever_package))


                    onGetpackageShareLocation()
                }
            }

            override fun onAddOrderDetails() {

                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messgeAddOrderDetails) {
                    onAddDeatilsSheat()

                }
            }

            // The location picked here comes back as GETLOCATION and fills mLat, mLang and
            // mAdresse.
            override fun onOpenMap() {
                if (adapter?.mCurrentStep == Constant.ChaSystemKeys.messageOnAddLocationOrder) {


                    val intent = Intent(this@ChatPotActivity, ActivityLocation::class.java)


                    startActivityForResult(
                        intent,
                        Constant.RequestCode.GETLOCATION
                    )

                }
            }


        }






        onStartChat()


    }

    var adapter: ChatSystemAdapter? = null
    var handler: Handler? = null
    /**
     * Delay in milliseconds before each bot message replaces its loading bubble. At 1500 the
     * greeting appears at 1.5 s and the welcome at 3.0 s. onAddOrderType is called at 4.5 s, so
     * the order type options show at 6.0 s.
     */
    var TIMEINTERVAL : Long =1500

    override fun hasToolbar(): Boolean =false

    /**
     * Runs on the Main dispatcher through the base class scope, with a progress dialog around the
     * repository call. If no shop was chosen, mPlace is null and the first argument becomes the
     * string "null", since toString on a null gives that text. Coordinate strings are turned back
     * into Double, and a null string stays null.
     */
    fun onAddOrder() {

        onPrintLog(mAdresse)
        onPrintLog(mReciveAdresse)





        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val result=ordersRepository.onCreateOrder(
                (mPlace?.id).toString(),
                mPlace?.placeId,
                mPlace?.placeId,
                mPlace?.name,
                mPlace?.icon,
                mReciveAdresse,
                mReciveLat?.toDouble(),
                mReciveLang?.toDouble(),
                mAdresse,
                mLat?.toDouble(),
                mLang?.toDouble(),
                "1",
                0.0,
                0.0,
                mDetails,
                payment,
                listOf()
            )

            hideProgressDialog()
            onPrintLog(result)
            // On a null result the dialog is hidden and the chat stays open with no message. Only
            // a non-null result opens the success screen and closes this one.
            if (result != null) {
                onStartActivity(this@ChatPotActivity, OrderSuccessfullyRequestedActivity(), null)

                finish()
            }

        }
    }


    /**
     * Every delayed step pairs this append with Delete(size - 1). That relies on the loading
     * bubble still being the last item when the delay ends.
     */
    fun onStartLoading() {
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messageLoading


        adapter?.onAddMessage(model)
    }

    /**
     * Three nested posts chain the greeting, the welcome text and the order type step, each
     * removing the previous loading bubble. Restarting removes pending posts so this chain cannot
     * run twice.
     */
    fun onStartChat() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)



            val instance = Calendar.getInstance()


            // Hours 0 to 11 get the morning greeting and 12 to 23 the evening one; for example,
            // 11:59 gives morning and 12:00 gives evening. The user name follows a tab, and a null
            // name is concatenated as "null".
            if (instance.get(Calendar.HOUR_OF_DAY) >= 12) {
                onAddSystemText(getString(R.string.good_evinig) + "\t" + preferancesHelper.userData?.name )

            } else {
                onAddSystemText(getString(R.string.good_morining) + "\t" + preferancesHelper.userData?.name)

            }



            onStartLoading()
            handler?.postDelayed({

                if (adapter != null)
                    adapter?.Delete(adapter?.data?.size!! - 1)

                onAddSystemText(getString(R.string.welcome_msg))
                onStartLoading()
                handler?.postDelayed({

                    if (adapter != null)
                        adapter?.Delete(adapter?.data?.size!! - 1)

                    onAddOrderType()
                }, TIMEINTERVAL)
            }, TIMEINTERVAL)

        }, TIMEINTERVAL)


    }

    /**
     * Sets no type and leaves mCurrentStep unchanged, so plain bot text never affects the step
     * guards.
     */
    fun onAddSystemText(msg: String) {
        val model = MsgSystemModel()



        model.message = msg
        adapter?.onAddMessage(model)

    }

    /**
     * Recording the type in mCurrentStep is what lets onNewOrder, onPackageOrder and
     * onFinishedOrders pass their guards.
     */
    fun onAddOrderType() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messgeOrder

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Reached from onNewOrder, this step offers the map-location and shop-list choices.
     */
    fun onAddOrderKind() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

                val model = MsgSystemModel()
                model.type = Constant.ChaSystemKeys.messageOrderKind

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Reached after a map location, a shop or a package result, this step enables
     * onAddOrderDetails.
     */
    fun onAddOrderPlaceDetails() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messgeAddOrderDetails

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Follows either coupon answer and enables onPaymentSelect.
     */
    fun onAddPayment() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnPayment

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Echoes the user's choice at once, without a delay or a step change.
     */
    fun onAddUserAction(msg: String?) {
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messgaUersText



        model.message = msg
        adapter?.onAddMessage(model)
    }

    /**
     * Set only by the details sheet's done button and read by onEditOrder and onAddOrder. payment
     * holds the key of the chosen PaymentModel.
     */
    var mDetails: String? = null
    var payment: String? = null
    /**
     * Shows the entered details without changing the current step.
     */
    fun onAddOrderDetails(s: String?) {

        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.mEessageOrderDetailsAddedSucces


        model.message = s
        adapter?.onAddMessage(model)

    }

    /**
     * Carries no payload; the package addresses exist only in the m* and mRecive* fields.
     */
    fun onMessageOnOrderPackageAdded() {
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messageOnOrderPackageAdded


        adapter?.onAddMessage(model)

    }

    /**
     * Reached from the details sheet for packages, or after the delivery location for other
     * orders. It enables both coupon callbacks.
     */
    fun onHaveCapone() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnCopone

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Enables onPackageOrderMapLocation, which opens the package screen.
     */
    fun onGetpackageShareLocation() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()
            model.type = Constant.ChaSystemKeys.messageOnOrderPackage

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    fun onAddUserPlaceDetails(place: PlaceGoogleModel?) {
        val model = MsgSystemModel()
        model.type = Constant.ChaSystemKeys.messgePlaceDetails


        model.place = place
        adapter?.onAddMessage(model)

    }

    /**
     * Filled from GETLOCATION or from the package screen's "lat", "lng" and "location" extras. The
     * mRecive* fields come from GETLOCATIONSTART, a shop, or the package screen's "r" extras. All
     * are kept as strings and parsed again when the order is sent.
     */
    var mLat: String? = null
    var mLang: String? = null
    var mAdresse: String? = null

    var mReciveLat: String? = null
    var mReciveLang: String? = null
    var mReciveAdresse: String? = null
    override fun onClick(v: View?) {


    }

    /**
     * Enables onSendOrder, which submits the order.
     */
    fun onOrderAddedData() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

            val model = MsgSystemModel()

            model.type = Constant.ChaSystemKeys.messageOnOrderSuccessfully

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    /**
     * Called only after onActivityResult has set mLat and mLang from getDoubleExtra, so both are
     * non-null strings that parse back to Double.
     */
    fun onDeleverLocationAdded() {

        val model = MsgSystemModel()


        val geoModel=GeoModel()
        geoModel.lang=mLang!!.toDouble()
        geoModel.lat=mLat!!.toDouble()
        geoModel.addresse=mAdresse
        model.geoLocation =geoModel





        model.type = Constant.ChaSystemKeys.messageOnAddLocationOrderAdded


        adapter?.onAddMessage(model)

    }

    /**
     * Results other than RESULT_OK are ignored, so the current step stays in place and the user
     * can tap the same option again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.RequestCode.GETLOCATION) {
                if (data != null) {

                    // A missing extra falls back to 0.0 and is stored as "0.0".
                    mLat = data.getDoubleExtra("lat", 0.0).toString()
                    mLang = data.getDoubleExtra("lng", 0.0).toString()
                    mAdresse = data.getStringExtra("address")



                     onDeleverLocationAdded()
                    onHaveCapone()

                }


            } else if (requestCode == Constant.RequestCode.GETLOCATIONSTART) {
                if (data != null) {

                    mReciveLat = data.getDoubleExtra("lat", 0.0).toString()
                    mReciveLang = data.getDoubleExtra("lng", 0.0).toString()
                    mReciveAdresse = data.getStringExtra("address")



                     onReceiveLocationAdded()
                    onAddOrderPlaceDetails()


                }

            }
            else if (requestCode == Constant.PassKey.shopsScreen) {

                // The shop screen must return a PlaceGoogleModel under PassingKeys.MODEL; unlike
                // the other branches, this one does not check data for null.
                mPlace = data?.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel
                // BigDecimal keeps the coordinate in plain notation. For example, a text form of
                // "1.0E-5" becomes "0.000010".
                mReciveLat = BigDecimal(mPlace!!.lat.toString()).toPlainString()
                mReciveLang = BigDecimal(mPlace!!.lng.toString()).toPlainString()
                mReciveAdresse = mPlace!!.address
                onPrintLog(mPlace)
                onAddUserPlaceDetails(mPlace)
                onAddOrderPlaceDetails()

            }
            else if (requestCode == Constant.PassKey.packageScree) {
                // The address extras here are named "location" and "rlocation", not "address" as
                // the location picker uses.
                if (data != null) {

                    mLat = data.getDoubleExtra("lat", 0.0).toString()
                    mLang = data.getDoubleExtra("lng", 0.0).toString()
                    mAdresse= data.getStringExtra("location")

                    mReciveLat = data.getDoubleExtra("rlat", 0.0).toString()
                    mReciveLang = data.getDoubleExtra("rlng", 0.0).toString()
                    mReciveAdresse= data.getStringExtra("rlocation")



                     onMessageOnOrderPackageAdded()

                    onAddOrderPlaceDetails()


                }

            }
        }
    }

    /**
     * Mirrors onDeleverLocationAdded but reads the mRecive* fields, which are set just before it
     * is called.
     */
    fun onReceiveLocationAdded() {
        val model = MsgSystemModel()

        val geoModel=GeoModel()
        geoModel.lang=mReciveLang!!.toDouble()
        geoModel.lat=mReciveLat!!.toDouble()
        geoModel.addresse=mReciveAdresse

        model.geoLocation =geoModel



        model.type = Constant.ChaSystemKeys.messageOnMapOrderAdded


        adapter?.onAddMessage(model)    }


    var isPackage: Boolean = false
    /**
     * Assigned only by the shop list result. It decides which screen onEditOrder opens and
     * supplies the shop fields to onAddOrder.
     */
    var mPlace: PlaceGoogleModel? = null

    /**
     * The field is prefilled with mDetails, so reopening the sheet shows the last accepted text; a
     * null leaves it empty.
     */
    fun onAddDeatilsSheat() {

        val detailsSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.view_chat_system_details_sheat, null)
        detailsSheet.setContentView(view)

        detailsSheet.show()


        detailsSheet.findViewById<EditText?>(R.id.et_order_details)?.setText(mDetails)

        detailsSheet.iv_close_dialog.setOnClickListener {
            // Dismiss dialog
            detailsSheet.dismiss()
        }

        detailsSheet.btn_done.setOnClickListener {

            // Text that is empty or only whitespace is rejected with a toast, and the sheet stays
            // open.
            if ( detailsSheet.et_order_details?.text.isNullOrBlank()) {
                showErrorToast(getString(R.string.write_your_order_details))
            } else {

                mDetails =detailsSheet.et_order_details?.text.toString()

                detailsSheet.dismiss()

                onAddOrderDetails(mDetails)

                // Packages already have both addresses, so they go straight to the coupon step.
                // Other orders first ask for a delivery location.
                if (isPackage){
                    onHaveCapone()
                }else{
                    onAddDeleverLocation()

                }



            }

        }
    }

    /**
     * Enables onOpenMap, whose GETLOCATION result adds the delivery location and then the coupon
     * step.
     */
    fun onAddDeleverLocation() {
        onStartLoading()
        handler?.postDelayed({

            if (adapter != null)
                adapter?.Delete(adapter?.data?.size!! - 1)

                val model = MsgSystemModel()
                model.type = Constant.ChaSystemKeys.messageOnAddLocationOrder

            adapter?.mCurrentStep = model.type
            adapter?.onAddMessage(model)

        }, TIMEINTERVAL)
    }

    override fun isFullScreen(): Boolean =false

    override fun getLayoutId(): Int =R.layout.activity_chat_system

}
