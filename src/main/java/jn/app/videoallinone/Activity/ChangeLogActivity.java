package jn.app.videoallinone.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;

/**
 * Shows what is new in this version: one static text under the toolbar. DashBoard_Activity
 * starts it with no extras and expects no result.
 */
public class ChangeLogActivity extends AppCompatActivity {

    ImageView backArrow;
    MyTextView toolbarTitle, changeLogText;
    RelativeLayout adLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        initViews();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        changeLogText = (MyTextView) findViewById(R.id.change_log_text);
        toolbarTitle.setText(getResources().getString(R.string.change_log));
        changeLogText.setText(getResources().getString(R.string.change_log_text));
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // The banner exists only with a network, which is why the lifecycle methods check it.
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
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
