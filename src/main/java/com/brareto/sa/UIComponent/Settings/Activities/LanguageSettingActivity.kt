/*
 * Lets the user pick the app language from a spinner filled from a string array, and applies the
 * pick when the confirm button is pressed. The spinner's own anonymous listener turns the picked
 * entry into a language code. On confirm, onChangeLang saves that code in preferences and restarts
 * through the splash screen, but only when the code differs from the stored language.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import butterknife.OnClick
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Extentions.startBaseActivity

class LanguageSettingActivity : ParentActivity() ,AdapterView.OnItemSelectedListener {
    override fun shouldHideInput(): Boolean {
       return false
    }

    /**
     * Language code chosen in the spinner; it is lateinit, so onChangeLang needs the spinner
     * listener to have run at least once first.
     */
    internal lateinit var mSelectedLang : String
    internal lateinit var value : String
    override fun initData() {
        setToolbarTitle(getString(R.string.language_setting))
        onSetLang()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }

    override fun onClick(v: View?) {

    }

    fun onSetLang()
    {
        val lang = resources.getStringArray(R.array.langeuge)
        val adapter = ArrayAdapter(this, R.layout.spinner_item, lang)

         // The spinner gets the anonymous listener below, so the activity's own onItemSelected and
         // onNothingSelected overrides are not the ones called for this spinner.
         findViewById<Spinner>(R.id.sp_language)!!.setAdapter(adapter)
        findViewById<Spinner>(R.id.sp_language)!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,

                                        view: View, position: Int, id: Long) {
               // Entry text maps to a code: any entry containing English gives en, and every other
               // entry gives ar.
               value = lang[position]

                // onChangeLang compares this with the current language
                if (value.contains("English")){
                    mSelectedLang = "en"
                } else {
                    mSelectedLang = "ar"
                }

            } // to close the onItemSelected

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })
    }


    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

    fun onChangeLang(){
        // Confirming the language already stored does nothing and causes no restart; otherwise the
        // new code is saved before the splash screen is started.
        if (preferancesHelper!!.language != mSelectedLang){

            preferancesHelper!!.language = mSelectedLang
            startBaseActivity(this,ActivitySplash())
        }
    }

    @OnClick(R.id.btn_confirm)
    internal fun onConfirm(){
        onChangeLang()
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, pos: Int, id: Long) {
    }

}
