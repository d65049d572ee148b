/*
 * Lists the output videos of one editing feature, chosen by the option string passed to
 * newInstance. onCreateView reads that option back from the arguments, binds the views, and starts
 * a background task. The task maps the option to one output directory under MediaUtils and loads
 * its videos through VideoLoader. When the task finishes on the UI thread, it builds the list or
 * shows the empty-state layout. Deletions that VideoAdapter reports through IntCallback remove the
 * entry from the shared videos list, and the empty state returns when the last one goes.
 */
package jn.app.videoallinone.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.adapter.VideoAdapter;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.media.VideoLoader;
import jn.app.videoallinone.model.VideoItem;
import jn.app.videoallinone.Utils.MediaUtils;

public class CategoryFragment extends Fragment implements IntCallback {

    View rootView;
    /**
     * Exactly one of these two layouts is made visible at a time: the list container when there
     * are videos, and the empty-state layout otherwise.
     */
    LinearLayout noDataLayout,mainContentLayout;
    RecyclerView videoList;
    VideoAdapter adapter;

    /**
     * Shared by the background task, which replaces it, and by the adapter and the delete
     * callback, which read and shrink it. It starts empty, so a category that matches no branch
     * shows the empty state.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    String category = "";

    public static Fragment newInstance(String option) {
        CategoryFragment fragment = new CategoryFragment();
        // Kept in the arguments Bundle, so a fragment re-created by the system gets it back.
        Bundle args = new Bundle();
        args.putString(ExtraKeys.EXTRA_OPTION, option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment,container,false);
        // The option must have been put in by newInstance; it decides which directory the task
        // scans.
        category = getArguments().getString(ExtraKeys.EXTRA_OPTION);
        initViews(rootView);
        // Views are bound before the task starts because its result handler toggles these layouts.
        loadVideos();
        return rootView;
    }

    public void initViews(View view){
        noDataLayout     = (LinearLayout)view.findViewById(R.id.no_data_layout);
        mainContentLayout = (LinearLayout)view.findViewById(R.id.main_content_layout);
        videoList     = (RecyclerView)view.findViewById(R.id.list_video);
    }

    private void loadVideos(){
        new CategoryLoadTask().execute("");
    }

    /**
     * Called only once the load has found videos. The adapter wraps the same videos list, so
     * removals in onPositionChanged act on what it shows. PLAY_NOW is passed as the adapter's
     * mode, and this fragment becomes its delete listener.
     */
    private void setupList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoList.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new VideoAdapter(videos,getActivity(), ExtraKeys.PLAY_NOW);
        adapter.setDeleteListener(this);
        videoList.setAdapter(adapter);
    }

    @Override
    public void onPositionChanged(int position) {
        if (adapter != null){
            videos.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position,videos.size());
            if (videos.size()>0){
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the directory scan off the UI thread; neither the String parameter nor the result
     * affects which directory is chosen.
     */
    private class CategoryLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return loadVideosInBackground(params);
        }

        protected String loadVideosInBackground(String... params) {
            // Each branch compares the category with String.matches, which reads the key as a
            // regular expression that must match the whole category. The first matching branch
            // wins, and no later branch is tried.
            if (category.matches(ExtraKeys.JOIN)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.joinVideoDir);
            }

            //--- Cut Video Feature
            else if (category.matches(ExtraKeys.CUT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.cutVideoDir);
            }

            //---- Convert Video Feature
            else if (category.matches(ExtraKeys.CONVERT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.convertVideoDir);
            }

            //---- Omit Video Feature
            else if (category.matches(ExtraKeys.OMIT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.omitVideoDir);
            }

            //---- Split Video Feature
            else if (category.matches(ExtraKeys.SPLIT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.splitVideoDir);
            }

            //---- Speed Clip Feature
            else if (category.matches(ExtraKeys.SPEED)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.speedVideoDir);
            }

            //--- Video To Mp3 Feature
            else if (category.matches(ExtraKeys.VIDEO_TO_AUDIO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.videoToAudioDir);
            }

            //---- Mute Video Feature
            else if (category.matches(ExtraKeys.MUTE)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.muteVideoDir);
            }

            //--- Resize Feature
            else if (category.matches(ExtraKeys.RESIZE)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.resizeVideoDir);
            }

            //---- Boomerang Effect Feature
            else if (category.matches(ExtraKeys.BOOMERANG)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.boomerangDir);
            }

            //---- Combine Video Feature
            else if (category.matches(ExtraKeys.COMBINE_VIDEO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.combineVideoDir);
            }

            //---- Rotate Video Feature
            else if (category.matches(ExtraKeys.ROTATE_VIDEO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.rotateVideoDir);
            }

            //---- Mirror Effect Video Feature
            else if (category.matches(ExtraKeys.MIRROR_EFFECT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.mirrorEffectDir);
            }

            //---- Reverse Video Feature
            else if (category.matches(ExtraKeys.REVERSE_VIDEO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.reverseVideoDir);
            }

            //---- Video Effect Video Feature
            else if (category.matches(ExtraKeys.VIDEO_EFFECT)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.videoEffectDir);
            }

            //---- Black And White Video Feature
            else if (category.matches(ExtraKeys.BLACK_AND_WHITE)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.blackAndWhiteVideoDir);
            }

            //---- Video Volume Feature
            else if (category.matches(ExtraKeys.VOLUME)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.videoVolumeDir);
            }

            //---- Crop Feature
            else if (category.matches(ExtraKeys.CROP_VIDEO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.cropVideoDir);
            }

            //----- Add Music Feature
            else if (category.matches(ExtraKeys.ADD_MUSIC)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.addMusicDir);
            }

            //----- Replace Audio Feature
            else if (category.matches(ExtraKeys.REPLACE_AUDIO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.replaceAudioDir);
            }

            //----- Reverse Video Feature
            else if (category.matches(ExtraKeys.REVERSE_VIDEO)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.reverseVideoDir);
            }

            //----- Color Overlay Feature
            else if (category.matches(ExtraKeys.COLOR_OVERLAY)){
                videos = VideoLoader.loadByPath(getActivity(),MediaUtils.colorOverlayDir);
            }
            // If no branch matched, videos keeps its previous value, which on a first load is the
            // initial empty list. showResult never reads the returned text.
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the views can be changed here.
            showResult(result);
        }
        protected void showResult(String string) {
            // A null result and an empty one are handled alike with the empty-state layout; only a
            // non-empty result builds the list.
            if (videos != null) {
                if (videos.size() != 0) {
                    setupList();
                    mainContentLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }else {
                    mainContentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
