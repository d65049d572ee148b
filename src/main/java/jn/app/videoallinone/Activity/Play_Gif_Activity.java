package jn.app.videoallinone.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MyApplication;

/**
 * Shows the image from the "file_path" extra, with a toolbar menu and a banner ad.
 */
public class Play_Gif_Activity extends AppCompatActivity {

    ImageView gifView,backArrow;
    RelativeLayout adLayout;
    String filePath, sourceType;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd1();
        setContentView(R.layout.activity_play_gif);
        // Without extras, filePath and sourceType stay null, and filePath is still passed to the
        // loader in initViews.
        if (getIntent().getExtras() != null) {
            filePath = getIntent().getStringExtra("file_path");
            sourceType = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
        }

        initViews();

        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home is consumed without any action. Only ids not listed here reach super.
            case android.R.id.home:
                break;

            case R.id.action_share:
                MyApplication.shareApp(this);
                break;

            case R.id.action_rate:
                MyApplication.rateApp(this);
                break;

            case R.id.action_moreapp:
                MyApplication.openDeveloperPage(this);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /*
     * In case there is ad ensure to call its resume method
     */
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Called when a Activity is paused
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /*
     * Method to initialize the banner ad and add it to the ad layout
     */
    private void initAd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);

        // Creating an Ad view using helper method (More in MyApplication)
        if (MyApplication.isNetworkAvailable(Play_Gif_Activity.this)) {
            adView = MyApplication.createBannerAd(this);
            // Adding created Ad view in the layout
            adLayout.addView(adView);
        }
    }

    /*
     * Method to initialize views.
     * Specifies find view by id and other routine tasks for initializing views
     */
    private void initViews() {
        // Finding and initializing image view using its id in layout
        gifView = (ImageView) findViewById(R.id.gifview);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar, which is where the items from other_menu
        // appear.
        setSupportActionBar(toolbar);
        // Loading the gif into the image view
        Glide.with(this)
                .load(filePath)
                .into(new GlideDrawableImageViewTarget(gifView));

        // The banner is added only if the network is up. Otherwise adView stays null, which is why
        // the lifecycle methods check it.
        initAd();
    }

    /*
     * Method to set the click listeners of the views used in layout.
     */
    private void setListeners() {
        // Set click listener for back button
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default; the back arrow calls it.
        super.onBackPressed();
    }
}
