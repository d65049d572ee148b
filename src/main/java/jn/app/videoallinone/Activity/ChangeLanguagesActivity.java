/*
 * Lets the user pick one of four interface languages, and inherits BaseLanguageActivity so the
 * saved choice applies before the layout loads. The list shows English, German, Spanish and French
 * in the same order as indices 0 to 3 that the base class maps to locales. selectLanguage stores
 * the index along with an "is_update" flag, then restarts this activity so the new locale appears
 * at once. Pressing back after a change reopens DashBoard_Activity and clears the task so earlier
 * screens reload in the new language. A clickable word in the message opens an email chooser.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.LanguageAdapter;

public class ChangeLanguagesActivity extends BaseLanguageActivity {

    RecyclerView languageList;
    MyTextView languageMessage;
    /**
     * Hides the superclass field of the same name; initViews fills this one from the same default
     * preferences.
     */
    SharedPreferences prefs;
    ImageView backArrow;
    MyTextView titleView;
    AdView adView;
    RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_languages);
        initViews();
        setupLanguageList();
        setupBackButton();
        setupLanguageMessage();
    }

    public void setupLanguageMessage() {
        String text = getResources().getString(R.string.language_msg);
        String textToClick = getResources().getString(R.string.here);

        // The link position is found by searching the message for the word, so both strings must
        // be translated together.
        int index = text.indexOf(textToClick);
        int length = textToClick.length();

        languageMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type is what allows getText to be cast to Spannable below.
        languageMessage.setText(text, TextView.BufferType.SPANNABLE);
        languageMessage.setLinkTextColor(Color.parseColor("#f66b1c"));
        // A transparent highlight avoids a coloured box flashing over the link when it is tapped.
        languageMessage.setHighlightColor(Color.TRANSPARENT);

        Spannable s = (Spannable) languageMessage.getText();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","translations@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.translate));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.translate_msg));

                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_client)));
            }
        };

        s.setSpan(clickableSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void selectLanguage(int itemNo) {
        // The flag tells onBackPressed that a language was changed during this visit.
        prefs.edit().putBoolean("is_update", true).apply();
        prefs.edit().putInt("selected_lang", itemNo).apply();
        // Reusing this activity's own intent and then finishing and restarting recreates it. The
        // base onCreate applies the new locale, and the zero transition hides the swap.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void setupLanguageList() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        languageList.setLayoutManager(mLayoutManager);

        // The order must match the index mapping in BaseLanguageActivity, because the list
        // position is saved as "selected_lang".
        final ArrayList<String> languages = new ArrayList<>();

        languages.add(getResources().getString(R.string.english));
        languages.add(getResources().getString(R.string.german));
        languages.add(getResources().getString(R.string.spanish));
        languages.add(getResources().getString(R.string.french));

        LanguageAdapter mAdapter = new LanguageAdapter(this, languages);
        // Marks the current choice; with nothing saved, position 0 (English) is selected.
        mAdapter.setSelectedPosition(prefs.getInt("selected_lang", 0));
        languageList.setAdapter(mAdapter);
    }

    private void setupBackButton() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        prefs = MyApplication.getDefaultPreferences(this);
        backArrow = findViewById(R.id.back_arrow);
        languageList = (RecyclerView) findViewById(R.id.language_list);
        languageMessage = findViewById(R.id.language_msg);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.change_language));
        setupAdLayout();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared so only the first back after a change restarts the dashboard.
        // finishAffinity removes older screens still shown in the previous language.
        if (prefs.getBoolean("is_update", false)) {
            prefs.edit().putBoolean("is_update", false).apply();
            startActivity(new Intent(ChangeLanguagesActivity.this, DashBoard_Activity.class));
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    private void setupAdLayout() {
        adContainer = findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(ChangeLanguagesActivity.this)) {
            adView = MyApplication.createBannerAd(ChangeLanguagesActivity.this);
            adContainer.addView(adView);
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }
}
