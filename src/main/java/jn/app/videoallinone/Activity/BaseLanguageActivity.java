/*
 * Applies the language saved in the default preferences to each activity that extends this one.
 * onCreate reads the integer "selected_lang" and maps 0, 1, 2 and 3 to en, de, es and fr. It sets
 * that locale as the JVM default and pushes it into this activity's resources. Subclasses must
 * call super.onCreate before inflating layouts so the chosen strings are used.
 */
package jn.app.videoallinone.Activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

import jn.app.videoallinone.Utils.MyApplication;

public class BaseLanguageActivity extends AppCompatActivity {
    /**
     * Read only by onConfigurationChanged; setAppLocale builds and applies its own local Locale
     * instead of assigning this field.
     */
    Locale locale;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSavedLanguage();
    }

    private void loadSavedLanguage() {
        prefs = MyApplication.getDefaultPreferences(this);

        // Any value outside 0 to 3 matches no branch and leaves the current locale untouched.
        if (prefs.getInt("selected_lang", 0) == 0) {
            setAppLocale("en");
        } else if (prefs.getInt("selected_lang", 0) == 1) {
            setAppLocale("de");
        } else if (prefs.getInt("selected_lang", 0) == 2) {
            setAppLocale("es");
        } else if (prefs.getInt("selected_lang", 0) == 3) {
            setAppLocale("fr");
        }
    }

    private void setAppLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale, which is then merged into the existing
        // resources.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While the field is null, a configuration change keeps whatever locale the system
        // supplies.
        if (locale!= null)
        {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
