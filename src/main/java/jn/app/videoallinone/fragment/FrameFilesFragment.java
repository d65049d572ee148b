/*
 * Shows the files found in MediaUtils.videoThumbnailDir as a two-column grid and opens a preview
 * screen for a tapped item. A background task scans the directory into the static files list.
 * Then, on the UI thread, it builds the grid or shows the empty layout. The list, the adapter and
 * both layouts are static so that removeFile can be called without an instance to drop an entry
 * and update the grid.
 */
package jn.app.videoallinone.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.Activity.Show_Frame_Preview_Activity;
import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.adapter.ExtractedFrameAdapter;
import jn.app.videoallinone.listener.IndexCallback;

public class FrameFilesFragment extends Fragment implements IndexCallback{

    View rootView;
    /**
     * Overwritten by each initViews, so they refer to the views of the last fragment that bound
     * its layout.
     */
    static LinearLayout noDataLayout,mainContentLayout;
    RecyclerView videoList;

    /**
     * Replaced by each scan and wrapped by the adapter that setupGrid builds, so removeFile and
     * the grid work on the same list.
     */
    static ArrayList<String> files = new ArrayList<>();
    static ExtractedFrameAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment,container,false);
        initViews(rootView);

        new FrameFilesLoadTask().execute("");

        return rootView;
    }

    public void initViews(View view){
        noDataLayout      = (LinearLayout)view.findViewById(R.id.no_data_layout);
        mainContentLayout = (LinearLayout)view.findViewById(R.id.main_content_layout);
        videoList         = (RecyclerView)view.findViewById(R.id.list_video);
    }

    /**
     * Returns the absolute paths of plain files in the directory. Subdirectories are skipped, as
     * is any entry named .nomedia in any letter case. A missing or unreadable directory makes
     * listFiles return null, which yields an empty list.
     */
    public ArrayList<String> scanFrames(){
        ArrayList<String> files = new ArrayList<>();
        File dir = new File(MediaUtils.videoThumbnailDir);
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isFile()){
                    if (!entries[i].getName().equalsIgnoreCase(".nomedia")){
                        files.add(entries[i].getAbsolutePath());
                    }
                }
            }
        }
        return files;
    }

    private void setupGrid(){
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        adapter = new ExtractedFrameAdapter(files,getActivity(),ExtraKeys.EXTRACT_FRAME);
        adapter.setListener(this);
        videoList.setAdapter(adapter);
    }

    @Override
    public void onIndexSelected(int position) {
        Intent intent = new Intent(getActivity(), Show_Frame_Preview_Activity.class);
        intent.putExtra("save_path",MediaUtils.videoThumbnailDir);
        intent.putExtra(ExtraKeys.EXTRA_OPTION,ExtraKeys.VIDEO_THUMBNAIL);
        intent.putExtra("position",position);
        intent.putExtra("frome_save_file_fragment","true");
        startActivity(intent);
    }

    private class FrameFilesLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            return loadFrames(params);
        }
        protected String loadFrames(String... params) {
            // Assigned on the worker thread; the UI reads it only in onPostExecute, after
            // doInBackground has returned.
            files = scanFrames();
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
        protected void showResult(String string) {
            if (files != null){
                // Only a non-empty scan builds the grid and its adapter; null and empty both show
                // the empty layout.
                if (files.size()>0){
                    setupGrid();
                    FrameFilesFragment.noDataLayout.setVisibility(View.GONE);
                    FrameFilesFragment.mainContentLayout.setVisibility(View.VISIBLE);
                }else {
                    FrameFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                    FrameFilesFragment.mainContentLayout.setVisibility(View.GONE);
                }
            }else {
                FrameFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                FrameFilesFragment.mainContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the entry at position from the shared list and updates the grid and the layouts. For
     * example, with 4 files and position 1, three remain and rows from 1 onward are rebound. Any
     * exception is caught and ignored, such as an index out of range or a null adapter when the
     * grid was never built.
     */
    public static void removeFile(int position){
        try {
            if (files != null){
                files.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position,files.size());
                if (files.size()!=0){
                    noDataLayout.setVisibility(View.GONE);
                    mainContentLayout.setVisibility(View.VISIBLE);
                }
                else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    mainContentLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex){

        }
    }
}
