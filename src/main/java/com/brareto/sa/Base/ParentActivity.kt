/*
 * Base activity for the app's screens. onCreate forces the stored language (English only for "en",
 * Arabic otherwise), applies the optional full-screen and keyboard settings, sets the subclass
 * layout, records itself in static holders and binds ButterKnife. It then sets up the toolbar when
 * hasToolbar is true and calls initData last, so subclasses initialise after the views and toolbar
 * exist. A coroutine scope on the main thread is tied to parentJob and cancelled in onDestroy, and
 * back presses on the task root may redirect to HomeActivity.
 */
package com.brareto.sa.Base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.local.Cash
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import dmax.dialog.SpotsDialog
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import com.brareto.sa.Utils.Extentions.context

abstract class ParentActivity : LocalizationActivity(),
        View.OnClickListener {

    companion object {
        val TAG = "Result>>>>"
        /**
         * Points to the most recently created ParentActivity; each onCreate overwrites it.
         */
        var activity: AppCompatActivity? = null
    }

    var mContext: Context? = null
    /**
     * Shared by scope and coroutineContext, so cancelling it in onDestroy stops the coroutines
     * launched in scope.
     */
    val parentJob = Job()

    var menuId: Int = 0
    var savedInstanceState: Bundle? = null

    var dialog : AlertDialog?=null
    var preferancesHelper: PreferancesHelper = PreferancesHelper(context!!)

    abstract fun getLayoutId(): Int

    abstract fun initData()

    open fun isFullScreen(): Boolean = false

    abstract fun hasToolbar(): Boolean

    abstract fun shouldHideInput(): Boolean

    // Whether the toolbar shows the up arrow.
    open val enableBackButton: Boolean get() = true


    /**
     * Builds a new context on each read, but always around the same parentJob, on the main
     * dispatcher.
     */
    val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    var scope = CoroutineScope(coroutineContext)


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        // Recreated from this activity once onCreate runs, replacing the field's initial value.
        preferancesHelper = PreferancesHelper(this)
        setLanguage(Locale(if (preferancesHelper.language != "en") "ar" else "en"))

        if (isFullScreen()) {
            // Window features must be requested before setContentView, so this block has to stay
            // above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (shouldHideInput()) {
            hideInputtype()
        }
        // Views must exist before ButterKnife.bind and configureToolbar look them up, so the
        // layout is set first.
        setContentView(getLayoutId())
        activity = this
        Cash.mBaseActivity = this
        mContext = this
        ButterKnife.bind(this)
        if (hasToolbar()) {
            configureToolbar()
        }
        initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedInstanceState = outState
    }

    private fun hideInputtype() {
        // Acts only when some view holds focus; otherwise nothing is hidden.
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    fun hideProgressDialog() {
        dialog?.dismiss()
    }

    /**
     * Each call builds a fresh dialog and keeps only the newest in dialog, which
     * hideProgressDialog and onDestroy dismiss.
     */
    fun showProgressDialog() {
        this.dialog = SpotsDialog(this, R.style.Custom)
        dialog?.show()
    }

    private fun configureToolbar() {
        // Requires the layout to contain R.id.toolbar when hasToolbar is true; otherwise
        // supportActionBar!! throws.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar)?.
                setTitleTextColor(ContextCompat.getColor(mContext!!, R.color.very_dark_gray))
        // The navigation arrow goes through onBackPressed, so it follows the same HomeActivity
        // redirect below.
        findViewById<Toolbar>(R.id.toolbar).
                setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(enableBackButton)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setLocale(lang: String) {
        val resources = resources
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        configuration.setLocale(Locale(lang))
        resources.updateConfiguration(configuration, displayMetrics)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels parentJob, and with it the coroutines of scope.
        coroutineContext.cancel()
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    fun onSetActionToView(vararg vArray: View) {
        for (v in vArray) {
            v.setOnClickListener(this)
        }
    }

    fun setToolbarTitle(title: String) {
        if (findViewById<Toolbar>(R.id.toolbar) == null) {
            setSupportActionBar(findViewById(R.id.toolbar))
        }
        findViewById<Toolbar>(R.id.toolbar).title = title
    }

    override fun onBackPressed() {
        // This block acts before the back press is handled, while this activity is still the last
        // one in its task.
        if (isTaskRoot) {
            // Example: a logged-in user pressing back on a root detail screen lands on
            // HomeActivity instead of leaving the app; on HomeActivity itself, or when logged out,
            // back behaves normally.
            if (this::class.java != HomeActivity::class.java) {
                if (preferancesHelper.loginStatus) {
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                    return
                }
            }
        }
        // Otherwise the back press is handled once, as usual.
        super.onBackPressed()
    }

}
