/*
 * Shows the files of one folder as swipeable pages, starting at the index passed in, with share,
 * delete and previous/next controls. onCreate reads the folder, start index, mode and a
 * "true"/"false" flag naming which screen opened it, binds the views and banner, wires the
 * listeners, then PreviewLoadTask rescans the folder off the main thread and builds the pager. A
 * delete goes through a confirmation dialog. On success it first removes the same position from
 * the opener's list through that screen's static method, then from its own list, and refreshes the
 * pager adapter, switching to the empty layout once nothing is left.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.ImagePagerAdapter;
import jn.app.videoallinone.fragment.FrameFilesFragment;

public class Show_Frame_Preview_Activity extends AppCompatActivity

{

    ViewPager pager;

    /**
     * Null until PreviewLoadTask finishes; the share and delete handlers index into it with
     * pager.getCurrentItem().
     */
    ArrayList<String> frameList;

    ImagePagerAdapter adapter;

    ImageView backArrow;

    /**
     * Page to open first; defaults to 0 when the "position" extra is absent.
     */
    int position;

    String savePath, mode;

    RelativeLayout leftArrow,rightArrow, shareLayout, deleteLayout;

    LinearLayout noDataLayout, mainContentLayout;

    MyTextView titleText;



    //=========Ads==========//

    RelativeLayout adLayout;

    com.google.android.gms.ads.AdView adView;

    //======================//

    // "true" when opened from the saved files fragment, "false" when opened from the extracted frame list
    String fromSaveFragment = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd1();
        setContentView(R.layout.activity_show_frame_preview);

        if (getIntent().getExtras() != null)
        {
            savePath = getIntent().getStringExtra("save_path");
            position = getIntent().getIntExtra("position", 0);
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            fromSaveFragment = getIntent().getStringExtra("frome_save_file_fragment");
        }

        // Views must be bound before the listeners are attached to them, and both before the load
        // task, whose result touches the pager and layouts.
        initViews();
        setListeners();
        loadFrames();

    }

    private void initViews()
    {
        rightArrow =(RelativeLayout)findViewById(R.id.right_arrow);
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        leftArrow =(RelativeLayout)findViewById(R.id.left_arrow);
        noDataLayout =(LinearLayout)findViewById(R.id.no_data_layout);
        mainContentLayout =(LinearLayout)findViewById(R.id.main_content_layout);
        pager = (ViewPager)findViewById(R.id.pager);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        titleText = (MyTextView)findViewById(R.id.title);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        initAdView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {

            case R.id.action_share:

                MyApplication.shareApp(this);


                break;

            case R.id.action_rate:

                MyApplication.rateApp(this);

                break;

            case R.id.action_moreapp:

                MyApplication.openDeveloperPage(this);


                break;

            case android.R.id.home:

                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    protected void onResume()
    {
        if (adView!=null)
        {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {


        if (adView!=null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {



        if (adView!=null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initAdView()
    {
        adLayout = (RelativeLayout)findViewById(R.id.addlayout);


        if (MyApplication.isNetworkAvailable(this))
        {

            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);


        }
    }

    private void setListeners()
    {

        // Every callback is empty, so page changes have no side effects here.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the file on the page shown at the moment of the click.
                MediaUtils.shareImage(Show_Frame_Preview_Activity.this, frameList.get(pager.getCurrentItem()));
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String filePath = frameList.get(pager.getCurrentItem());
                // Takes the text after the last '/', e.g. "/a/b/frame1.jpg" gives "frame1.jpg"; a
                // path with no '/' gives -1 here, and substring(0) keeps the whole path.
                int substringPosition = filePath.lastIndexOf("/");
                String fileName = filePath.substring(substringPosition+1);
                // The current index is captured now, so the dialog deletes the page that was
                // showing when delete was tapped.
                showDeleteDialog(fileName, pager.getCurrentItem());

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ViewPager clamps an out-of-range index, so this arrow does nothing on the last
                // page and the left arrow does nothing on the first.
                pager.setCurrentItem(pager.getCurrentItem()+1);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });

    }

    private void loadFrames()
    {

        // The String array argument is never read by loadFrameList.
        new PreviewLoadTask().execute(new String[]{""});

    }

    private void showDeleteDialog(String fileName, final int position)
    {


        // Reuses the permission_alert layout with its OK label changed to Delete; touches outside
        // the dialog do not close it.
        final Dialog dialog = new Dialog(Show_Frame_Preview_Activity.this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // Setting the window size after setContentView makes the dialog span the screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView messageText = (MyTextView)dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView)dialog.findViewById(R.id.ok_text);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = (MyTextView)dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView)dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        cancelText.setVisibility(View.VISIBLE);
        // Builds the sure_to_delete text, a space, the file name and " ?".
        messageText.setText(getResources().getString(R.string.sure_to_delete)+" " +fileName+" ?");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                dialog.dismiss();

                // All list changes depend on deleteImage succeeding, so a failed delete leaves
                // every list as it was. The opener's list is updated before this one so that both
                // drop the same index.
                if (MediaUtils.deleteImage(Show_Frame_Preview_Activity.this, frameList.get(position)))
                {
                    // keep the list screen that opened this preview in sync
                    if (fromSaveFragment.matches("false"))
                    {
                        Show_Extracted_Frame_Activity.removeFrame(position);
                    }
                    else if (fromSaveFragment.matches("true"))
                    {
                        FrameFilesFragment.removeFile(position);
                    }
                    // Later pages shift down by one; e.g. deleting index 2 of 5 leaves 4 paths,
                    // and the old index 3 becomes 2.
                    frameList.remove(position);

                    // Passing the shortened list to the adapter makes the pager redraw without the
                    // deleted page.
                    adapter.setImagePaths(frameList);


                    if (frameList.size() != 0)
                    {
                        mainContentLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else
                        {
                            mainContentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                }
            }
        });

        dialog.show();
    }

    /**
     * Uses the same filter as the list screen, skipping subfolders and ".nomedia", but without a
     * try/catch; a null listFiles result still gives an empty list.
     */
    private ArrayList<String> listFrameFiles()
    {

        ArrayList<String> frames = new ArrayList<>();

        File files[] = new File(savePath).listFiles();

        if (files != null)
        {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile() && !files[i].getName().equalsIgnoreCase(".nomedia")) {

                    frames.add(files[i].getAbsolutePath());

                }
            }
        }

        return frames;
    }

    /**
     * Runs only after frameList is filled; setCurrentItem comes after setAdapter so the start
     * index is applied to a populated pager.
     */
    private void setupPager()
    {
        adapter = new ImagePagerAdapter(Show_Frame_Preview_Activity.this, frameList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

    }

    /**
     * Scans the folder on a worker thread and updates the layouts in onPostExecute on the main
     * thread; the returned string carries no data.
     */
    private class PreviewLoadTask extends AsyncTask

    {

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadFrameList((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            updateVisibility((String)result);
        }

        protected String loadFrameList(String... values)
        {

            // Assigned on the worker thread and read only in onPostExecute, after this method
            // returns.
            frameList = listFrameFiles();
            return "Executed";
        }

        protected void updateVisibility(String value)
        {
            if (frameList != null)
            {
                if (frameList.size() != 0)
                {
                    // The pager and its adapter are created only when the folder holds at least
                    // one file; otherwise only the empty layout is shown.
                    setupPager();
                    mainContentLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                else
                    {
                        mainContentLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
             }
             else
                {
                    mainContentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                 }

            }


    }
}
