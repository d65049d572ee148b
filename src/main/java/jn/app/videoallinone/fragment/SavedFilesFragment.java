/*
 * Lists every entry in MediaUtils.createGifDir using SavedFileAdapter in CREATE_GIF mode and
 * removes rows that the adapter reports as deleted. onCreateView binds the views and starts a
 * background scan into the static files list. On the UI thread, a non-empty result builds the list
 * with this fragment as the adapter's listener; otherwise the empty layout is shown.
 * onPositionChanged then shrinks that same list in step with the adapter.
 */
package jn.app.videoallinone.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.adapter.SavedFileAdapter;
import jn.app.videoallinone.listener.IntCallback;

@SuppressLint("ValidFragment")
public class SavedFilesFragment extends Fragment implements IntCallback {

    View rootView;
    /**
     * Static, so each initViews overwrites them with the latest fragment's views.
     */
    static LinearLayout noDataLayout,mainContentLayout;
    RecyclerView videoList;

    static ArrayList<String> files = new ArrayList<>();
    SavedFileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment,container,false);
        initViews(rootView);
        new SavedFilesLoadTask().execute("");
        return rootView;
    }

    public void initViews(View view){
        noDataLayout      = (LinearLayout)view.findViewById(R.id.no_data_layout);
        mainContentLayout = (LinearLayout)view.findViewById(R.id.main_content_layout);
        videoList         = (RecyclerView)view.findViewById(R.id.list_video);
    }

    /**
     * Keeps every entry, files and subdirectories alike, as an absolute path. A null from
     * listFiles, as for a missing directory, gives an empty list.
     */
    public ArrayList<String> scanFiles(){
        ArrayList<String> files = new ArrayList<>();
        File dir = new File(MediaUtils.createGifDir);
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                files.add(entries[i].getAbsolutePath());
            }
        }
        return files;
    }

    private void setupList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoList.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new SavedFileAdapter(files,getActivity(),ExtraKeys.CREATE_GIF);
        // Registers this fragment to receive the adapter's removals through onPositionChanged.
        adapter.setListener(this);
        videoList.setAdapter(adapter);
    }

    @Override
    public void onPositionChanged(int position) {
        // Ignored until the list has been built. The position indexes files: with 2 entries and
        // position 1, one entry remains, row 1 is removed and the content stays visible. Removing
        // the last entry switches to the empty layout.
        if (adapter != null){
            files.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position,files.size());
            if (files.size()>0){
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class SavedFilesLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            return loadFiles(params);
        }
        protected String loadFiles(String... params) {
            // The old list object is emptied first. The field is then replaced with the fresh
            // scan, so the new adapter gets the new list.
            files.clear();
            files = scanFiles();
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the views can be changed here.
            showResult(result);
        }
        protected void showResult(String string) {
            // Null and empty results both show the empty layout; only a non-empty scan creates the
            // adapter.
            if (files != null){
                if (files.size()>0){
                    setupList();
                    SavedFilesFragment.noDataLayout.setVisibility(View.GONE);
                    SavedFilesFragment.mainContentLayout.setVisibility(View.VISIBLE);
                }else {
                    SavedFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                    SavedFilesFragment.mainContentLayout.setVisibility(View.GONE);
                }
            }else {
                SavedFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                SavedFilesFragment.mainContentLayout.setVisibility(View.GONE);
            }
        }
    }
}
