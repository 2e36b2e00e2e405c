/*
 * Shows the signed-in user's profile and routes taps on its buttons to other screens, a coupon
 * dialog, a browser page or sign-out. initViews registers the buttons, and onClick matches the
 * tapped view against the same ids. Each onResume calls onGetData, which fetches the profile in a
 * coroutine and passes it to onInitialData. onInitialData saves the user in preferancesHelper,
 * then fills the views and sets button visibility from the saved user. onLogOut asks for
 * confirmation, then signs out on the server and returns the app to the splash screen.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.ComplaintsAndSuggestionsActivity
import com.brareto.sa.UIComponent.Settings.Activities.NotificationSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.TransferActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onSetTextGray
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.UserData.UserData
import com.alremex.sa.FCM.FCMHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment : BaseFragment() {

    override fun initViews(view: View) {
        val signOut = requireView().findViewById<ImageView>(R.id.img_sign_out)
        val settings = requireView().findViewById<LinearLayout>(R.id.bt_setting)
        val onTelegram = requireView().findViewById<LinearLayout>(R.id.bt_telegram)
        val copon = requireView().findViewById<TextView>(R.id.copone)
        val myOperations = requireView().findViewById<TextView>(R.id.btn_exchange)
        val onNotification = requireView().findViewById<ImageView>(R.id.img_notifications_setting)
        val onClientComments = requireView().findViewById<LinearLayout>(R.id.ll_client_comments)
        val onDelegate = requireView().findViewById<LinearLayout>(R.id.bt_delegate)
        // These are the eight views that onClick handles, so adding a button means adding it both
        // here and as a branch there.
        val viewList = mutableListOf<View>(
            signOut, onTelegram,
            copon, settings, myOperations, onNotification,
            onClientComments, onDelegate
        ).toTypedArray()
        onSetActionToView(*viewList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    override fun onClick(view: View) {
        // Views do not override equals, so each branch matches only the same view instance that
        // initViews registered; a tap on any other view falls through and does nothing.
        when (view) {
            requireView().findViewById<LinearLayout>(R.id.bt_setting) -> {
                onStartActivity(context, SettingsActivity(), null)
            }

            requireView().findViewById<ImageView>(R.id.img_notifications_setting) -> {
                onStartActivity(context, NotificationSettingActivity(), null)
            }

            requireView().findViewById<ImageView>(R.id.img_sign_out) -> {
                onLogOut()
            }

            requireView().findViewById<LinearLayout>(R.id.ll_client_comments) -> {
                onStartActivity(context, CommentsActivity(), null)
            }

            requireView().findViewById<LinearLayout>(R.id.bt_telegram) -> {
                onStartActivity(context, ComplaintsAndSuggestionsActivity(), null)
            }

            requireView().findViewById<TextView>(R.id.btn_exchange) -> {
                onStartActivity(context, TransferActivity(), null)
            }

            requireView().findViewById<TextView>(R.id.copone) -> {
                // With no model passed in, the dialog opens empty; it is attached to
                // childFragmentManager so it belongs to this fragment.
                AddCouponDialog(null).show(childFragmentManager , Constant.PassingKeys.MODEL)
            }

            requireView().findViewById<LinearLayout>(R.id.bt_delegate) -> {
                Util.onOpenBrowser(context, "https://delivery.example/delegation")
            }
        }
    }

    fun onGetData() {
        // The coroutine runs on the main dispatcher, so onInitialData can update views directly
        // once the repository call returns.
        scope.launch(Dispatchers.Main) {
            val model = userRepositry.onGetProfileData()
            onInitialData(model)
        }
    }

    fun onInitialData(userModel: UserData?) {
        // The model is saved first because the delegate check at the end reads the saved user
        // rather than the parameter.
        preferancesHelper.userData = userModel
        requireView().findViewById<CircleImageView>(R.id.civ_avatar)?.let {
            it.loadImageFromUrl(
                userModel?.avatar
            )
        }
        requireView().findViewById<TextView>(R.id.tv_user_name)?.text = userModel?.name

        // The rating bar is only set when a rating exists; otherwise it keeps whatever value it
        // already shows.
        if (userModel?.rating != null) {
            requireView().findViewById<RatingBar>(R.id.rating_bar)
                ?.setRating(userModel.rating!!.toFloat())

        }
        // This only ever makes the button visible; nothing here hides it when the value is
        // missing.
        if (!userModel?.telegram.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.bt_telegram)
                ?.setVisibility(true)
        }
        // The points count is wrapped in parentheses after the label, so 15 points shows the
        // points label followed by "(15)".
        requireView().findViewById<TextView>(R.id.tv_points)
            ?.onSetTextGray(getString(R.string.points), "(${userModel?.points})")
        // Balance, bills and delivery fees share one format: the number, a tab, then the currency
        // string, so a balance of 120 shows as "120", a tab and that string.
        requireView().findViewById<TextView>(R.id.mValue)
            ?.text = "${userModel?.balance}\t${getString(R.string.sar)}"
        requireView().findViewById<TextView>(R.id.total_bills)
            ?.text = "${userModel?.total_bills}\t${getString(R.string.sar)}"

        requireView().findViewById<TextView>(R.id.total_taxes)
            ?.text = "${userModel?.total_delivery_fees}\t${getString(R.string.sar)}"

        requireView().findViewById<TextView>(R.id.order_count)
            ?.text ="${userModel?.num_orders}"

        requireView().findViewById<TextView>(R.id.mtotla_reviews)
            ?.text ="${userModel?.num_comments}"
        // Storing a null user is skipped (setUserData), so after a failed profile request this
        // reads the user stored at sign-in, which this tab (shown only signed in) always has.
        if (preferancesHelper.userData!!.isDelegate() == true) {
            // Users marked as delegates lose the button; a false or null result from isDelegate
            // shows it.
            requireView().findViewById<LinearLayout>(R.id.bt_delegate)
                ?.setVisibility(false)
        } else {
            requireView().findViewById<LinearLayout>(R.id.bt_delegate)
                ?.setVisibility(true)
        }

    }

    fun onLogOut() {
        // If the fragment has no context, the builder chain stops here and no dialog appears.
        context?.let { MaterialAlertDialogBuilder(it) }
            ?.setTitle(R.string.app_name)
            ?.setIcon(R.drawable.logo)
            ?.setMessage(R.string.message_logout)
            ?.setCancelable(false)
            ?.setPositiveButton(R.string.yes) { dialog, _ ->
                dialog.dismiss()
                scope.launch {
                    // The progress dialog covers the server logout call and is hidden before any
                    // local state is cleared.
                    showDialog()
                    // The logout request sends the stored device id, and the result is not
                    // checked, so the local steps below run whatever the server returns.
                    userRepositry?.onLogOut(userSettting.device_Id)
                    hideDialog()
                    FCMHandler.disableFCM()
                    // Login status is cleared before navigating, so the status is already false by
                    // the time the splash screen starts.
                    userSettting.loginStatus = false
                    // If the fragment has been detached by now, there is no context, and the user
                    // stays on this screen even though sign-out already ran.
                    context?.let {
                        startBaseActivity(
                            it,
                            ActivitySplash()
                        )
                    }
                }
            }?.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            ?.show()

    }

    /**
     * The profile is refetched every time the fragment resumes, so returning from settings,
     * transfers or comments shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        // Update data
        onGetData()
    }
}
