/*
 * Lists every entry in MediaUtils.extractFrameDir as a single-column list with dividers, using
 * SavedFileAdapter in EXTRACT_FRAME mode. Each time the view is created, a background task rescans
 * the directory into the static files list. Then, on the UI thread, it builds the list or shows
 * the empty layout. No listener is attached to the adapter here, so this fragment removes no items
 * itself.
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

@SuppressLint("ValidFragment")
public class RecordedFilesFragment extends Fragment {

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
        new RecordedFilesLoadTask().execute("");
        return rootView;
    }

    public void initViews(View view){
        noDataLayout      = (LinearLayout)view.findViewById(R.id.no_data_layout);
        mainContentLayout = (LinearLayout)view.findViewById(R.id.main_content_layout);
        videoList         = (RecyclerView)view.findViewById(R.id.list_video);
    }

    /**
     * Every entry is kept as an absolute path, including subdirectories and .nomedia files. A
     * missing directory yields an empty list because listFiles returns null.
     */
    public ArrayList<String> scanFiles(){
        ArrayList<String> files = new ArrayList<>();
        File dir = new File(MediaUtils.extractFrameDir);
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
        // The adapter wraps the list produced by the latest scan.
        adapter = new SavedFileAdapter(files,getActivity(), ExtraKeys.EXTRACT_FRAME);
        videoList.setAdapter(adapter);
    }

    private class RecordedFilesLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            return loadFiles(params);
        }
        protected String loadFiles(String... params) {
            // Clearing empties the previous list object, which an earlier adapter may still hold,
            // before the field is pointed at the new scan.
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
            if (files != null){
                if (files.size()>0){
                    // setupList runs only when at least one entry exists; otherwise the
                    // RecyclerView gets no adapter.
                    setupList();
                    RecordedFilesFragment.noDataLayout.setVisibility(View.GONE);
                    RecordedFilesFragment.mainContentLayout.setVisibility(View.VISIBLE);
                }else {
                    RecordedFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                    RecordedFilesFragment.mainContentLayout.setVisibility(View.GONE);
                }

            }else {
                RecordedFilesFragment.noDataLayout.setVisibility(View.VISIBLE);
                RecordedFilesFragment.mainContentLayout.setVisibility(View.GONE);
            }

        }
    }
}
