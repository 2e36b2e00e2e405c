/*
 * Lets the user choose Arabic or English. initData registers both buttons through
 * onSetActionToView so that taps reach onClick. onClick saves the chosen language code through
 * preferancesHelper and then starts ActivitySplash. getTutorialItems maps each entry of
 * Cash.mIntroList to a TutorialItem built from its title, details and image.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.util.Log
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.local.Cash
import com.google.android.material.button.MaterialButton

class ActivityLangauge : ParentActivity() {

    override fun shouldHideInput(): Boolean =true
    override fun initData() {
        val btnEn       =findViewById<MaterialButton>(R.id.btn_english)
        val btnAr     =findViewById<MaterialButton>(R.id.btn_arabic)
        onSetActionToView(btnEn,btnAr)
    }

    override fun hasToolbar(): Boolean =false
    override fun isFullScreen(): Boolean =false
    override fun getLayoutId(): Int =R.layout.activity_language
    fun getTutorialItems(): ArrayList<TutorialItem> {

        val slideList = arrayListOf<TutorialItem>()
        // mIntroList is force-unwrapped, so it must be filled before this runs or a
        // NullPointerException is thrown.
        for(item in Cash.mIntroList!!){
            Log.e("url >>",item.image)

            slideList.add(TutorialItem(item.titleName, item.detailsName,item.image))
        }
       return slideList
    }

    override fun onClick(view:View?) {
        when(view){
            // The clicked view is matched against a findViewById lookup, which returns the same
            // view instance inflated from the layout.
            findViewById<MaterialButton>(R.id.btn_arabic) ->  {
                preferancesHelper.setLanguage("ar")
                startBaseActivity(this,ActivitySplash())
            }
            findViewById<MaterialButton>(R.id.btn_english) ->  {
                preferancesHelper.setLanguage("en")
                startBaseActivity(this,ActivitySplash())
            }



        }
    }
}
