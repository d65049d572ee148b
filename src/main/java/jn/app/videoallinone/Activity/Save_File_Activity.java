/*
 * Hosts a swipeable tab strip with one page per video tool and opens it on the tab whose index
 * arrives in the selected_position extra. onCreate reads the extra, then setupToolbar finds the
 * views, attaches the optional banner and calls setupTabs, and applyTabFont runs last because it
 * walks the tab views that setupTabs creates. TabPagerAdapter keeps the page fragments and their
 * titles in two parallel lists filled in advance, and the TabLayout takes its labels from
 * getPageTitle. Most pages are CategoryFragment instances keyed by an ExtraKeys value, while four
 * positions use dedicated fragment classes.
 */
package jn.app.videoallinone.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.fragment.AudioListFragment;
import jn.app.videoallinone.fragment.CategoryFragment;
import jn.app.videoallinone.fragment.FrameFilesFragment;
import jn.app.videoallinone.fragment.RecordedFilesFragment;
import jn.app.videoallinone.fragment.SavedFilesFragment;

public class Save_File_Activity extends AppCompatActivity
{
    ImageView backArrow;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    AdView adView;
    RelativeLayout adContainer;
    /**
     * Tab index to show first; it stays 0, the first tab, when the activity is started without
     * extras, and getInt also yields 0 if the key is absent.
     */
    int selectedPosition;
    Bundle extras;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication.getInterstitialAd3();

        setContentView(R.layout.activity_save_file);

        extras = getIntent().getExtras();
        if (extras != null) {
            selectedPosition = extras.getInt("selected_position");
        }

        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }

        // Order matters: setupBackClick needs backArrow and applyTabFont needs the built tabs,
        // both of which setupToolbar provides.
        setupToolbar();
        setupBackClick();
        applyTabFont();
    }

    public void setupToolbar()
    {

        /****** Set up toolbar from here ***********/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // setupTabs needs viewPager and tabLayout, which are looked up just above.
        setupAdView();
        setupTabs();
    }

    @Override
    protected void onResume()
    {
        // adView is null when no network was available at creation, so each lifecycle call is
        // guarded.
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_share:
                MyApplication.shareApp(Save_File_Activity.this);
                result = true;
                break;

            case R.id.action_rate:
                MyApplication.rateApp(Save_File_Activity.this);
                result = true;
                break;

            case R.id.action_moreapp:
                MyApplication.openDeveloperPage(Save_File_Activity.this);
                result = true;
                break;

            // The home item is consumed without action; backArrow handles going back.
            case android.R.id.home:
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupAdView()
    {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    public void setupBackClick()
    {
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view)
            {
                onBackPressed();
            }
        });
    }

    public void setupTabs()
    {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Page order must match the grid in SaveFileGridActivity, because the tapped grid index is
        // used directly as the page index here; 24 pages are added, at indices 0 to 23.
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.JOIN), getResources().getString(R.string.join));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.CUT), getResources().getString(R.string.cut));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.CONVERT), getResources().getString(R.string.convert));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.REVERSE_VIDEO), getResources().getString(R.string.reverse_video));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.OMIT), getResources().getString(R.string.omit));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.SPLIT), getResources().getString(R.string.split));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.SPEED), getResources().getString(R.string.speed));
        // Not every page is a CategoryFragment: this index 7 and indices 9, 11 and 13 use their
        // own fragment classes, while still carrying titles in the grid's order.
        pagerAdapter.addFragment(new AudioListFragment(), getResources().getString(R.string.video_to_audio));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.MUTE), getResources().getString(R.string.mute));
        pagerAdapter.addFragment(new RecordedFilesFragment(), getResources().getString(R.string.extract_frame));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.RESIZE), getResources().getString(R.string.resize));
        pagerAdapter.addFragment(new SavedFilesFragment(), getResources().getString(R.string.create_gif));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.BOOMERANG), getResources().getString(R.string.boomerang));
        pagerAdapter.addFragment(new FrameFilesFragment(), getResources().getString(R.string.video_thumbnail));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.COMBINE_VIDEO), getResources().getString(R.string.combine_video));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.ROTATE_VIDEO), getResources().getString(R.string.rotate_video));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.MIRROR_EFFECT), getResources().getString(R.string.mirror_effect));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.VIDEO_EFFECT), getResources().getString(R.string.video_effect));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.BLACK_AND_WHITE), getResources().getString(R.string.black_white));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.VOLUME), getResources().getString(R.string.volume));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.ADD_MUSIC), getResources().getString(R.string.add_music));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.CROP_VIDEO), getResources().getString(R.string.crop_video));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.REPLACE_AUDIO), getResources().getString(R.string.replace_audio));
        pagerAdapter.addFragment(CategoryFragment.newInstance(ExtraKeys.COLOR_OVERLAY), getResources().getString(R.string.color_overlay));
        // Every page must be added before setAdapter, since the pager reads getCount when the
        // adapter is attached and addFragment does not notify it of changes.
        viewPager.setAdapter(pagerAdapter);

        // A limit of 24 keeps every other page alive around the current one, so all fragments are
        // created up front and swiping does not recreate them.
        viewPager.setOffscreenPageLimit(24);
        // setupWithViewPager builds one tab per page from getPageTitle, which is why each title is
        // added together with its fragment.
        tabLayout.setupWithViewPager(viewPager);
        // Called after the adapter is set; ViewPager clamps an out-of-range index into 0 to 23, so
        // for example -1 shows the first tab.
        viewPager.setCurrentItem(selectedPosition);
    }

    private void applyTabFont()
    {
        // Relies on TabLayout's internal view layout: its first child is the strip holding one
        // view per tab, and the TextView inside each tab view is the label whose typeface is
        // replaced.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            int tabChildCount = tabView.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabChild = tabView.getChildAt(i);
                if (tabChild instanceof TextView) {
                    // The font is loaded from assets for each label found; createFromAsset throws
                    // if the asset file cannot be found.
                    Typeface customFont = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
                    ((TextView) tabChild).setTypeface(customFont);
                }
            }
        }
    }

    /*************
     *creating View pager ------> Tab Pager Adapter for all fragments
     ******************/

    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * fragments and titles are parallel lists: addFragment appends to both, so index i in each
         * refers to the same page.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(final FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position)
        {
            // Returns the instance built in setupTabs rather than a new one; FragmentPagerAdapter
            // calls this only when its FragmentManager holds no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        public void addFragment(final Fragment fragment, final String title)
        {
            fragments.add(fragment);
            titles.add(title);

        }


        @Override
        public CharSequence getPageTitle(final int position)
        {
            // Like getItem, this throws IndexOutOfBoundsException for a position that was never
            // added.
            return titles.get(position);
        }


    }

}
