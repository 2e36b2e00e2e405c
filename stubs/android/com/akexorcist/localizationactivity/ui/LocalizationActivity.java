// Stand-in for LocalizationActivity (com.akexorcist.localizationactivity.ui), which is not served:
// an AppCompatActivity whose setLanguage switches the activity's locale, recreating it once it is on screen.
package com.akexorcist.localizationactivity.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {
    private boolean created;

    public void setLanguage(Locale locale) {
        LocalizationApplicationDelegate.storeLanguage(this, locale);
        boolean changed = LocalizationApplicationDelegate.applyLocale(getResources(), locale);
        LocalizationApplicationDelegate.applyLocale(getApplication().getResources(), locale);
        // Before onCreate ends no view is inflated yet, so changing the resources is enough;
        // afterwards the screen is rebuilt in the new language.
        if (changed && created) recreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        created = true;
    }
}
