/*
 * Hosts the app's main screen. A bottom navigation bar swaps tab fragments into one container, a
 * floating button opens the chat screen, and a badge on the bar's fourth item shows the
 * notification count. initData builds the presenter, shows the first tab, wires the bar and the
 * button, and for logged-in users loads addresses and user settings into the shared Cash holder.
 * It then fetches the app settings and builds the badge, which follows the companion's
 * num_notifications LiveData. The presenter's repeating task runs only between onStart and onStop.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Base.replaceFragment
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.SignInTypsActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPotActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMain
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActivity : ParentActivity() {
    companion object {
        /**
         * Shared by all instances. The badge observer expects numeric strings, and "0" hides the
         * badge.
         */
        var num_notifications: MutableLiveData<String> = MutableLiveData()
        var num_notificationsValue: String = "0"
    }

    var mPresenter: HomePresenter? = null

    lateinit var textView: TextView

    /**
     * onBackPressed reads this to choose between finishing the activity and switching back to the
     * home tab.
     */
    var isHome = true

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initData() {
        // Created here, before onStart calls onStartRepeating. onStart and onStop reach it through
        // ?., so a null presenter simply skips the task.
        mPresenter = HomePresenter(this, activity_main)
        onSetActions()

        // Set listener
        onSetActionToView(fab)
        // A null tint list keeps each menu icon's own colours instead of tinting them.
        bottom_navigation.itemIconTintList = null

        // Addresses and user settings need a logged-in user. App settings and the badge are set up
        // either way.
        if (preferancesHelper.loginStatus) {
            onGetAdreses()
            onGetUserData()
        }
        cashSettings()
        createBadge()
    }

    override fun hasToolbar(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    private fun cashSettings() {
        scope.launch(Dispatchers.Main) {
            val settingsModel = generalRepositry.onGetSettings()
            preferancesHelper.appSettings = settingsModel
        }
    }

    private fun onGetAdreses() {
        // Fetches only while Cash holds no addresses. An empty result is not stored, so the next
        // call fetches again.
        if (Cash.mAddrssesData == null) {
            scope.launch(Dispatchers.Main) {
                val data = userRepositry.onAllAddresse()
                data?.let {
                    if (it.isNotEmpty()) {
                        Cash.mAddrssesData = it as MutableList<AddresseModel>
                    }
                }
            }
        }
    }

    private fun onGetUserData() {
        scope.launch(Dispatchers.Main) {
            val settingsModel = userRepositry.onGetUserSetting()
            Cash.mSettingsModel = settingsModel
        }
    }

    private fun createBadge() {
        // Depends on the bar's first child being its menu view and on index 3 being the badge
        // item. A menu with fewer than four items makes getChildAt return null and the cast throw.
        val menuView = bottom_navigation.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(3) as BottomNavigationItemView

        val badge = LayoutInflater.from(this)
            .inflate(R.layout.notification_badge, itemView, false)
        textView = badge.findViewById(R.id.item_badge)
        itemView.addView(badge)
        textView.visibility = View.GONE
        // With the activity as lifecycle owner, updates stop when it is destroyed. For example,
        // "5" shows 5, while "99" or "150" shows the notification_max string. Any non-numeric
        // value other than "0" makes toInt throw.
        num_notifications.observe(this, Observer {
            if (it == "0") textView.visibility = View.GONE
            else {
                textView.visibility = View.VISIBLE
                if (it.toInt() < 99) textView.setText(it)
                else textView.setText(getString(R.string.notification_max))
            }
        })

    }

    private fun onGetPlacesFragment(): BaseFragment {
        return FragmentMain()
    }

    private fun onReplaceFragmentActivity(fragment: Fragment) {
        // Compares class names, so a logged-out user can still open FragmentMain. Every other tab
        // opens the sign-in screen instead.
        if (!preferancesHelper.loginStatus && fragment.javaClass.name != FragmentMain().javaClass.name) {
            onStartActivity(this, SignInTypsActivity(), null)
        } else {
            val ft = supportFragmentManager.beginTransaction()
            replaceFragment(fragment, ft, R.id.container)
        }
    }

    private fun onSetActions() {
        // A one-shot flag: it opens the orders tab once and is then cleared, so the next setup
        // starts on home.
        if (Cash.isOrder) {
            onReplaceFragmentActivity(MyOrdersFragment())
            Cash.isOrder = false
        }
        else
            onReplaceFragmentActivity(onGetPlacesFragment())
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            isHome = false
            var currentFragment: BaseFragment? = null
            when (item.itemId) {
                R.id.l_item_notification -> currentFragment = NotificationsFragment()
                R.id.l_item_order -> currentFragment = MyOrdersFragment()
                R.id.l_item_profile -> currentFragment = ProfileFragment()
                R.id.l_item_home -> {
                    isHome = true
                    currentFragment = onGetPlacesFragment()
                }
            }
            if (currentFragment != null) {
                onReplaceFragmentActivity(currentFragment)
                return@setOnNavigationItemSelectedListener true
            }
            // Both paths return true, so the bar marks the tapped item as selected, even when the
            // sign-in screen opens instead.
            return@setOnNavigationItemSelectedListener true
        }
    }

    override fun onBackPressed() {
        // The tabs' fragments stay on the back stack, which the default handling would only pop:
        // off the home tab, back switches the bottom bar to home; on the home tab, it leaves.
        if (isHome)
            finish()
        else bottom_navigation.selectedItemId = R.id.l_item_home
    }

    override fun onClick(v: View?) {
        when (v) {
            fab -> {
                // A tap from a logged-out user does nothing.
                if (preferancesHelper.loginStatus) {
                    val intent = Intent(this, ChatPotActivity::class.java)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        fab,
                        ViewCompat.getTransitionName(fab)!!
                    )
                    startActivity(intent, options.toBundle())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onStartRepeating()
    }

    override fun onStop() {
        super.onStop()
        // Stops the repeating task started in onStart, so it runs only while the activity is
        // visible.
        mPresenter?.stopRepeatingTask()
    }

}
