/*
 * Settings screen whose rows and overflow menu open rating, sharing, the developer page and the
 * language picker through static helpers on MyApplication. onCreate applies the saved language,
 * inflates the layout, then runs initViews and setClickListeners in that order. initViews binds
 * the views, shows the current language name from the selected_lang preference and adds a banner
 * ad when there is a network. The banner, when one was created, follows the activity's resume,
 * pause and destroy calls. Leaving by Back, the arrow or the home item reopens DashBoard_Activity
 * and ends the activities below this one instead of returning to the previous screen.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;

public class SettingActivity extends AppCompatActivity {
  SharedPreferences prefs;
  ImageView backArrow;
  LinearLayout settingLayout;
  LinearLayout rateLayout;
  LinearLayout shareLayout;
  LinearLayout moreAppLayout;
  AdView adView;
  MyTextView languageText;
  MyTextView titleText;
  RelativeLayout adContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MyApplication) getApplication()).applySavedLanguage();
    setContentView(R.layout.activity_setting);
    // initViews must run first, because setClickListeners dereferences the layout fields it fills;
    // in the other order those fields would still be null.
    initViews();
    setClickListeners();
  }

  private void setClickListeners() {
    rateLayout.setOnClickListener(
        new View.OnClickListener() { @Override public void onClick(View view) { MyApplication.rateApp(SettingActivity.this); } });
    shareLayout.setOnClickListener(
        new View.OnClickListener() { @Override public void onClick(View view) { MyApplication.shareApp(SettingActivity.this); } });
    moreAppLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) { MyApplication.openDeveloperPage(SettingActivity.this); }
    });
    // The arrow goes through the overridden onBackPressed, so it returns to the dashboard rather
    // than to the previous screen.
    backArrow.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { onBackPressed(); } });
    settingLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(SettingActivity.this, ChangeLanguagesActivity.class);
        startActivity(intent);
      }
    });
  }

  private void initViews() {
    prefs = MyApplication.getDefaultPreferences(this);
    backArrow = (ImageView) findViewById(R.id.back_arrow);
    settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
    moreAppLayout = (LinearLayout) findViewById(R.id.more_app);
    shareLayout = (LinearLayout) findViewById(R.id.share_app);
    rateLayout = (LinearLayout) findViewById(R.id.rate_app);
    languageText = (MyTextView) findViewById(R.id.language_txt);
    titleText = (MyTextView) findViewById(R.id.toolbar_title);
    titleText.setText(getResources().getString(R.string.setting));
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    // selected_lang defaults to 0, so with nothing stored English is shown. Values 0 to 3 and 5 to
    // 10 are matched below; any other value leaves the text the layout inflated.
    int selectedLang = prefs.getInt("selected_lang", 0);
    if (selectedLang == 0)
      languageText.setText(getResources().getString(R.string.english));
    else if (selectedLang == 1)
      languageText.setText(getResources().getString(R.string.german));
    else if (selectedLang == 2)
      languageText.setText(getResources().getString(R.string.spanish));
    else if (selectedLang == 3)
      languageText.setText(getResources().getString(R.string.french));
    else if (selectedLang == 5)
      languageText.setText(getResources().getString(R.string.indonesian));
    else if (selectedLang == 6)
      languageText.setText(getResources().getString(R.string.italian));
    else if (selectedLang == 7)
      languageText.setText(getResources().getString(R.string.japanese));
    else if (selectedLang == 8)
      languageText.setText(getResources().getString(R.string.korean));
    else if (selectedLang == 9)
      languageText.setText(getResources().getString(R.string.russian));
    else if (selectedLang == 10)
      languageText.setText(getResources().getString(R.string.turkish));
    // Called last. The banner is only added when MyApplication reports a network; otherwise adView
    // stays null and the lifecycle methods skip it.
    initAd();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.other_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every listed item counts as handled, and only unknown ids fall through to the superclass
    // result.
    boolean handled = true;
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.action_share:
        MyApplication.shareApp(SettingActivity.this);
        break;
      case R.id.action_rate:
        MyApplication.rateApp(SettingActivity.this);
        break;
      case R.id.action_moreapp:
        MyApplication.openDeveloperPage(SettingActivity.this);
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  @Override
  public void onBackPressed() {
    // finishAffinity closes this activity and the ones below it with the same affinity, so the
    // freshly started dashboard becomes the bottom screen instead of stacking on top of old ones.
    SettingActivity.this.startActivity(new Intent(SettingActivity.this, DashBoard_Activity.class));
    finishAffinity();
  }

  private void initAd() {
    adContainer = (RelativeLayout) findViewById(R.id.addlayout);
    if (MyApplication.isNetworkAvailable(SettingActivity.this)) {
      adView = MyApplication.createBannerAd(this);
      adContainer.addView(adView);
    }
  }

  @Override
  public void onResume() {
    // adView is null when initAd found no network, hence the null checks here and in onPause and
    // onDestroy.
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
