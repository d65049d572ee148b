/*
 * Lets the user pick a colour from a grid. initViews sets up the toolbar and the banner, and
 * initColorList loads the rainbow int array and gives it to a four-column ColorPickerAdapter. The
 * adapter reports a tap as a position through onPositionChanged, which looks the colour up in that
 * same array.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.ColorPickerAdapter;
import jn.app.videoallinone.listener.IntCallback;

/**
 * Grid of the rainbow colours. A tap hands the colour back to the caller as the int extra
 * "color_code" with RESULT_OK; back leaves without a result.
 */
public class ChooseColorActivity extends AppCompatActivity implements IntCallback {

    ImageView backArrow;
    MyTextView toolbarTitle;
    RecyclerView colorRecycler;
    RelativeLayout adLayout;
    AdView adView;
    ColorPickerAdapter colorAdapter;
    /**
     * The same array the adapter was given, so each adapter position maps to the colour at that
     * index.
     */
    int[] colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);

        initViews();
        initColorList();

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
        toolbarTitle.setText(getResources().getString(R.string.choose_clr));
        colorRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    private void initColorList() {
        // Adapter positions index straight into this array.
        colors = getResources().getIntArray(R.array.rainbow);

        colorRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        colorRecycler.setHasFixedSize(true);

        colorAdapter = new ColorPickerAdapter(this, colors);
        colorAdapter.setListener(this);
        colorRecycler.setAdapter(colorAdapter);
    }

    @Override
    public void onPositionChanged(int position) {
        Intent data = new Intent();
        // For example, a tap on position 5 returns colors[5], the sixth entry of R.array.rainbow.
        data.putExtra("color_code", colors[position]);
        setResult(RESULT_OK, data);
        finish();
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
