/*
 * Lists the regular files in the folder passed by the launching intent and shows them in a
 * two-column grid, or an empty-state layout when the folder has none. onCreate reads the mode and
 * folder path, binds the views and banner, then starts FrameLoadTask, which scans the folder on a
 * worker thread and builds the grid back on the main thread. Tapping a cell opens the preview
 * screen at that index, with the same folder and mode. The list, adapter and both layouts are
 * static so that the preview screen can call removeFrame after a delete and update this grid
 * without holding an instance.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.ExtractedFrameAdapter;
import jn.app.videoallinone.listener.IndexCallback;

public class Show_Extracted_Frame_Activity extends AppCompatActivity implements IndexCallback

{


    /**
     * Static so removeFrame can reach it; it is assigned only in setupGrid, so it stays null while
     * the folder listing is empty.
     */
    static ExtractedFrameAdapter adapter;

    /**
     * Absolute paths in the order listFrameFiles returns them; the whole list is replaced by
     * FrameLoadTask, and removeFrame treats its argument as an index into it.
     */
    static ArrayList<String> frameList = new ArrayList<>();

    RecyclerView frameRecycler;

    ImageView backArrow;

    /**
     * Comes from the "save_file_path" extra; if there are no extras it stays null, new File(null)
     * throws a NullPointerException in listFrameFiles, and the catch there turns that into an
     * empty list.
     */
    String savePath;

    String mode;

    MyTextView noDataText;

    static LinearLayout noDataLayout, mainContentLayout;

    //=========Ads==========//

    RelativeLayout adLayout;

    com.google.android.gms.ads.AdView adView;

    //======================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd1();
        setContentView(R.layout.activity_show_extracted_frame);



        if (MyApplication.isNetworkAvailable(this))
        {
            MyApplication.loadInterstitialAd1(this);
        }

        // With no extras, both mode and savePath keep their null defaults.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            savePath = getIntent().getStringExtra("save_file_path");
        }
        initViews();
        setBackListener();
       // The String array is never read by loadFrameList; the task must start after initViews
       // because onPostExecute touches the recycler and both layouts.
       new FrameLoadTask().execute(new String[]{""});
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

            // The toolbar home item is consumed with no action; going back is wired to backArrow
            // in setBackListener.
            case android.R.id.home:

                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    public void initViews()
    {
        frameRecycler = (RecyclerView) findViewById(R.id.frame_recycle);
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        noDataLayout = (LinearLayout)findViewById(R.id.no_data_layout);
        mainContentLayout = (LinearLayout)findViewById(R.id.main_content_layout);
        noDataText = (MyTextView)findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.no_data_extracted_frame));
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initAdView();
    }


    @Override
    protected void onResume()
    {
        // adView is null when isNetworkAvailable was false in initAdView.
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

    /**
     * The banner is created only when a network is available; otherwise adView stays null, which
     * is why each lifecycle method checks it.
     */
    private void initAdView()
    {
        adLayout = (RelativeLayout)findViewById(R.id.addlayout);


        if (MyApplication.isNetworkAvailable(this))
        {

            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);


        }
    }


    public void setBackListener()
    {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Called only once frames exist, with 2 columns; registering this activity as the listener
     * routes cell taps to onIndexSelected.
     */
    public void setupGrid()
    {
        GridLayoutManager grid = new GridLayoutManager(Show_Extracted_Frame_Activity.this
                , 2);
        frameRecycler.setLayoutManager(grid);
        frameRecycler.setHasFixedSize(true);
        adapter = new ExtractedFrameAdapter(frameList,this, ExtraKeys.EXTRACT_FRAME);
        adapter.setListener(this);
        frameRecycler.setAdapter(adapter);
    }

    /**
     * Keeps only regular files, skipping subfolders and a ".nomedia" marker in any letter case, in
     * File.listFiles order. A null array (missing path or not a directory) or any exception gives
     * an empty list.
     */
    public ArrayList<String> listFrameFiles()
    {

        ArrayList<String> frames = new ArrayList<>();


        try
        {

            File files[] = new File(savePath).listFiles();

            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {


                    if (files[i].isFile() && !files[i].getName().equalsIgnoreCase(".nomedia"))
                    {

                        frames.add(files[i].getAbsolutePath());

                    }
                }
            }


        }catch (Exception e){}

        return frames;
    }




    /**
     * Sends the folder rather than the path list, so the preview rescans it itself; "false" for
     * "frome_save_file_fragment" makes the preview call removeFrame here after a delete.
     */
    @Override
    public void onIndexSelected(int position)
    {

        Intent intent = new Intent(Show_Extracted_Frame_Activity.this, Show_Frame_Preview_Activity.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra("frome_save_file_fragment", "false");
        intent.putExtra("position", position);
        intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
        startActivity(intent);

    }


    // Called from the preview screen after a frame file was deleted there.
    public static void removeFrame(int position)
    {
        try {

            if (frameList != null)
            {
                // Removing an index shifts every later path down by one, so the range notify
                // rebinds cells from that index onward; e.g. with 5 frames, removing index 2
                // leaves 4, and cells from index 2 are rebound.
                frameList.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, frameList.size());
                // When the last frame goes, the empty-state layout replaces the grid.
                if (frameList.size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                    mainContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    mainContentLayout.setVisibility(View.GONE);
                }
            }

        }
            catch (Exception e){}

    }

    /**
     * Raw AsyncTask: doInBackground scans the folder off the main thread and onPostExecute applies
     * the result on the main thread; the "Executed" string carries no data.
     */
    private class FrameLoadTask extends AsyncTask

    {

        @Override
        protected void onPreExecute() {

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

            // Replaces the static list from the worker thread; onPostExecute reads it only after
            // this returns.
            frameList = listFrameFiles();
            return "Executed";
        }

        protected void updateVisibility(String value)
        {

            if (frameList != null)
            {
                if (frameList.size() > 0)
                {

                    // The grid and adapter are built only for a non-empty folder, so an empty
                    // folder never creates an adapter.
                    setupGrid();
                    noDataLayout.setVisibility(View.GONE);
                    mainContentLayout.setVisibility(View.VISIBLE);
                }
                else
                {

                    noDataLayout.setVisibility(View.VISIBLE);
                    mainContentLayout.setVisibility(View.GONE);

                }
            }
            else
            {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);

            }


        }
    }
}
