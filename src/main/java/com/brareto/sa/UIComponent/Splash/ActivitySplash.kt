/*
 * Serves as the startup screen. initData requests the FCM token, logs the stored device id and
 * login status, and then fades in the splash image. When the fade ends, a logged-in user goes to
 * ActivityEnterLocation. Otherwise a user with a stored language goes through onSetIntro, and any
 * other user goes to ActivityLangauge. onSetIntro fetches slider entries, caches them in
 * Cash.mIntroList and opens the tutorial built by getTutorialItems, or goes to HomeActivity if
 * there are none. Each path finishes the splash, so Back does not return to it.
 */
package com.brareto.sa.UIComponent.Splash

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.local.Cash
import com.alremex.sa.FCM.onGetFCMToken

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivitySplash : ParentActivity() {

    /**
     * Stays null until initData loads the alpha animation.
     */
    var fade: Animation? = null


    fun onSetIntro() {

        // Runs on the main dispatcher so the progress dialog and the activity launches happen on
        // the UI thread.
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val dataList = generalRepositry.onGetSlider()
            hideProgressDialog()
            // An empty or null slider list skips the slides and goes on into the app, as the
            // slides' skip does.
            if (dataList != null && dataList.isNotEmpty()) {
                // Null entries are dropped before caching, so getTutorialItems can read every
                // model without null checks.
                Cash.mIntroList = dataList.filterNotNull()
                val intent = Intent(this@ActivitySplash, MaterialTutorialActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The tutorial receives its slides as a parcelable list under the "tutorial_items"
                // key.
                intent.putParcelableArrayListExtra("tutorial_items", getTutorialItems())
                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(this@ActivitySplash, HomeActivity::class.java))
                finish()
            }


        }
    }
    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    override fun initData() {
        onGetFCMToken()

        onPrintLog(preferancesHelper.getUserData()?.device_id)
        onPrintLog(preferancesHelper.getLoginStatus())
        fade = AnimationUtils.loadAnimation(this, R.anim.alpha)

        splash_image.clearAnimation()
        splash_image.startAnimation(fade)
        // All routing is deferred to onAnimationEnd, so the splash image stays visible for the
        // full fade.
        fade!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (preferancesHelper.getLoginStatus()) {
                    startActivity(Intent(this@ActivitySplash, ActivityEnterLocation::class.java))
                    finish()
                }
                else{
                    // Any non-empty stored language counts as already chosen and leads to the
                    // intro slides.
                    if(preferancesHelper.getLanguage() != "") {

                        onSetIntro()

                    }else {
                        startActivity(Intent(this@ActivitySplash, ActivityLangauge::class.java))
                        finish()
                    }
                }


            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    override fun onClick(v: View?) {

    }

    /**
     * Builds one TutorialItem per cached model, keeping the server's order and mapping title,
     * details and image URL.
     */
    fun getTutorialItems(): ArrayList<TutorialItem> {
        var intros: ArrayList<TutorialItem> = ArrayList()
        // Depends on onSetIntro having filled Cash.mIntroList first, because calling this earlier
        // with an unset list throws.
        for (model:IntroModel in Cash.mIntroList!!) {
            Log.e("url >>", model.image)
            intros.add(
                TutorialItem(
                    model.titleName,
                    model.detailsName,
                    model.image))
        }
        return intros
    }






}
