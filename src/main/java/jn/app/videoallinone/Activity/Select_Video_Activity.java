/*
 * Lets the user pick a video, either from the device's MediaStore list or from a file picker, and
 * hands it to the screen that the launching action extra selects. onCreate reads the extras and
 * builds the views. After any needed storage permission, a background task loads the list into
 * videos, and showVideos builds the adapter once that list is non-empty. Typing in the toolbar
 * search filters titles into filteredVideos and swaps the adapter's list. The static lastQuery
 * keeps the query across instances so it can be reapplied when loading ends. A picked file goes
 * through openPreview, while onItemSelected returns a video to the caller as the activity result.
 */
package jn.app.videoallinone.Activity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.VideoAdapter;
import jn.app.videoallinone.media.VideoLoader;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.listener.ItemSelectListener;
import jn.app.videoallinone.model.VideoItem;
import jn.app.videoallinone.permission.PermissionCallback;
import jn.app.videoallinone.permission.PermissionUtils;

/**
 * The activity is its own query listener for the SearchView and its own item listener and position
 * callback for the adapter, so the overridden methods below are what those objects call.
 */
public class Select_Video_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        ItemSelectListener, IntCallback {

    Toolbar toolbar;
    String actionType;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    ImageView backArrow;
    MyTextView toolbarTitle;
    RelativeLayout adContainer;
    private SearchView searchView;
    /**
     * Static, so it outlives this instance and is shared by every instance of the screen. It is
     * set on every search call and cleared only when back closes the screen with the search
     * collapsed.
     */
    private static String lastQuery = null;
    EditText searchEditText;
    /**
     * Starts as an empty string so the isEmpty test in showVideos passes when no COMBINE_VIDEO
     * extra arrives.
     */
    String videoType = "";
    AdView adView;
    /**
     * The full loaded list. It is replaced by the load task and by a refresh, and
     * onPositionChanged removes rows from it.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * The two request codes tell onActivityResult whether a result came from the refresh screen or
     * from the file picker.
     */
    int refreshRequestCode = 7485;
    int folderRequestCode = 8542;
    /**
     * Final and reused: each search clears and refills it, and the adapter shows it while the
     * query is non-empty.
     */
    private final ArrayList<VideoItem> filteredVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd2();
        setContentView(R.layout.activity_select_video);

        // actionType and videoType are set only when the launching intent carries extras.
        // videoType is read only for COMBINE_VIDEO, and showVideos passes it on only when it is
        // non-empty.
        if (getIntent().getExtras() != null) {
            actionType = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);

            if (actionType.matches(ExtraKeys.COMBINE_VIDEO)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }

        // initViews must run first, because it finds backArrow, which setupBackButton then uses.
        initViews();

        setupBackButton();

        // From Marshmallow on, storage access is a runtime permission, so loading waits for the
        // check; on older versions the list loads directly.
        if (MediaUtils.isMarshmallowOrAbove()) {
            checkStoragePermission();
        } else {
            loadVideos();
        }

    }

    // find the views, set up the toolbar and the ad banner
    public void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.vedio_recycle);
        contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);

        backArrow = (ImageView) findViewById(R.id.back_arrow);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.choose_video));
        // Runs after setContentView, since initAd looks up the ad container in the inflated
        // layout.
        initAd();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // The SearchView's inner text field is styled directly, and onPositionChanged later reads
        // it to tell whether a filter is active.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setTextSize(15);
        searchView.setQueryHint(getResources().getString(R.string.search_here));
        searchView.setOnQueryTextListener(this);
        // While search is expanded, the refresh and folder items are hidden; the close listener
        // below shows them again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.findItem(R.id.refresh).setVisible(false);
                menu.findItem(R.id.folder).setVisible(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                menu.findItem(R.id.refresh).setVisible(true);
                menu.findItem(R.id.folder).setVisible(true);
                // Returning false lets the SearchView carry out its own close behaviour after the
                // items are restored.
                return false;
            }
        });

        // A saved query is put back with submit set to true, so onQueryTextChange and
        // onQueryTextSubmit both run and filter the list again. Without a saved query, the view
        // only takes focus.
        if (lastQuery != null && !lastQuery.isEmpty()) {
            searchView.setQuery(lastQuery, true);
        } else {
            searchView.requestFocus();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            if (searchView != null) {
                // Iconified means collapsed: back then forgets the query and closes the screen. If
                // search is open, back only collapses it.
                if (searchView.isIconified()) {
                    lastQuery = null;
                    finish();
                } else {
                    searchView.onActionViewCollapsed();
                }
            } else {
                lastQuery = null;
                finish();
            }
        } catch (Exception e) {
            // If anything throws, the screen still closes, but lastQuery is left as it was.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar home button behaves exactly like back, collapsing an open search
                // first.
                onBackPressed();
                handled = true;
                break;

            case R.id.action_share:
                MyApplication.shareApp(this);
                handled = true;
                break;

            case R.id.action_rate:
                MyApplication.rateApp(this);
                handled = true;
                break;

            case R.id.action_moreapp:
                MyApplication.openDeveloperPage(this);
                handled = true;
                break;

            case R.id.search:
                // Below Lollipop, fall back to the system search dialog
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    onSearchRequested();
                }

                handled = true;
                break;

            case R.id.refresh:

                // Opens ShowRefreshPercentActivity; only a RESULT_OK reply makes onActivityResult
                // reload the list.
                Intent refreshIntent = new Intent(this, ShowRefreshPercentActivity.class);
                startActivityForResult(refreshIntent, refreshRequestCode);

                handled = true;
                break;

            case R.id.folder:

                Intent intent = new Intent(this, FilePickerActivity.class);
                // The filter accepts names ending in mp4, mkv, flv, mov or avi, in any case,
                // because of the inline (?i) flag; for example "clip.MP4" matches but "clip.mp3"
                // does not.
                intent.putExtra("arg_filter", Pattern.compile(".*\\.(?i)(mp4|mkv|flv|mov|avi)$"));
                intent.putExtra("arg_closeable", true);
                intent.putExtra("arg_title", getResources().getString(R.string.app_name));
                startActivityForResult(intent, folderRequestCode);

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            search(query);
            // Clearing focus after a submit hides the keyboard while leaving the filtered list
            // shown.
            searchView.clearFocus();
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {

            if (requestCode == refreshRequestCode) {

                // Reloads synchronously on the main thread. The adapter exists only if showVideos
                // earlier saw a non-empty list; without one, showVideos builds it now.
                videos = VideoLoader.loadAll(this);
                if (adapter != null) {
                    if (videos != null) {
                        adapter.updateVideos(videos);
                    }
                } else {
                    showVideos(videos);
                }
            }

            if (requestCode == folderRequestCode) {

                // The picker returns the chosen path under "result_file_path"; a null path is
                // dropped without opening anything.
                String path = data.getStringExtra("result_file_path");

                if (path != null) {
                    openPreview(path);
                }
            }
        }
    }

    /**
     * Routes the picked file to the screen that matches actionType. JOIN, REPLACE_AUDIO and
     * ADD_MUSIC hand the video straight back to the caller. For REVERSE_VIDEO, VIDEO_EFFECT,
     * BLACK_AND_WHITE and COLOR_OVERLAY, flv files are refused with a toast.
     */
    private void openPreview(String path) {
        VideoItem item = findVideoByPath(path);

        // Each branch tests with String.matches, so the ExtraKeys constant is read as a regular
        // expression that must match the whole of actionType. The first matching branch wins, and
        // an action that matches no branch does nothing.
        if (actionType.matches(ExtraKeys.JOIN)) {
            onItemSelected(item);
        } else if (actionType.matches(ExtraKeys.CUT)) {
            Intent intent = new Intent(this, Show_Cut_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.CONVERT)) {
            Intent intent = new Intent(this, Show_Convert_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.OMIT)) {
            Intent intent = new Intent(this, Show_Cut_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.SPLIT)) {
            Intent intent = new Intent(this, Show_Split_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.SPEED)) {
            Intent intent = new Intent(this, Show_Split_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
            Intent intent = new Intent(this, Show_Convert_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.MUTE)) {
            Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.EXTRACT_FRAME)) {
            Intent intent = new Intent(this, Show_Cut_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.RESIZE)) {
            Intent intent = new Intent(this, Show_Resize_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.CREATE_GIF)) {
            Intent intent = new Intent(this, Show_Create_Gif_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.COMBINE_VIDEO)) {
            Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            intent.putExtra("video_type", videoType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.ROTATE_VIDEO)) {
            Intent intent = new Intent(this, Show_Rotate_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.MIRROR_EFFECT)) {
            Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.PLAY_NOW)) {
            // For PLAY_NOW, avi and flv files are sent to an outside player, while every other
            // extension opens in Play_Now_Activity. The extension is compared exactly with equals.
            String ext = MediaUtils.getFileExtension(item.getPath());

            if (!ext.equals("avi") && !ext.equals("flv")) {

                // The duration is divided by 1000 before formatting, so 125000 becomes 125
                // seconds.
                String time = MediaUtils.formatDurationLong(this, item.getDuration() / 1000);

                Intent intent = new Intent(this, Play_Now_Activity.class);
                intent.putExtra("play_path", item.getPath());
                intent.putExtra("video_duration", time);
                intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
                startActivity(intent);

            } else {

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                // Before Android N, a plain file Uri is used. From N on, file Uris may not be
                // shared with other apps, so a content Uri is built through the FileProvider
                // authority instead.
                Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(item.getPath())) : FileProvider.getUriForFile(this,
                        MediaUtils.fileProviderAuthority, new File(item.getPath()));
                intent.setDataAndType(uri, "video/*");
                // The read grant lets the receiving player open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } else if (actionType.matches(ExtraKeys.REVERSE_VIDEO)) {
            String ext = MediaUtils.getFileExtension(item.getPath());

            if (ext.equals("flv")) {
                MediaUtils.showCustomToast(this, getResources().getString(R.string.effect_error));
            } else {
                Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
                intent.putExtra("video", item);
                intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
                startActivity(intent);
            }
        } else if (actionType.matches(ExtraKeys.VIDEO_EFFECT)) {
            String ext = MediaUtils.getFileExtension(item.getPath());

            if (ext.equals("flv")) {
                MediaUtils.showCustomToast(this, getResources().getString(R.string.effect_error));
            } else {
                // The VIDEO_EFFECT, CROP_VIDEO, COLOR_OVERLAY and VIDEO_WATERMARK screens receive
                // only the video, with no EXTRA_OPTION.
                Intent intent = new Intent(this, EffectActivity.class);
                intent.putExtra("video", item);
                startActivity(intent);
            }
        } else if (actionType.matches(ExtraKeys.BLACK_AND_WHITE)) {
            String ext = MediaUtils.getFileExtension(item.getPath());

            if (ext.equals("flv")) {
                MediaUtils.showCustomToast(this, getResources().getString(R.string.effect_error));
            } else {
                Intent intent = new Intent(this, Show_Mute_Preview_Activity.class);
                intent.putExtra("video", item);
                intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
                startActivity(intent);
            }
        } else if (actionType.matches(ExtraKeys.VOLUME)) {
            Intent intent = new Intent(this, Show_Split_Preview_Activity.class);
            intent.putExtra("video", item);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, actionType);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.REPLACE_AUDIO)) {
            onItemSelected(item);
        } else if (actionType.matches(ExtraKeys.ADD_MUSIC)) {
            onItemSelected(item);
        } else if (actionType.matches(ExtraKeys.CROP_VIDEO)) {
            Intent intent = new Intent(this, CropPreviewActivity.class);
            intent.putExtra("video", item);
            startActivity(intent);
        } else if (actionType.matches(ExtraKeys.COLOR_OVERLAY)) {
            String ext = MediaUtils.getFileExtension(item.getPath());

            if (ext.equals("flv")) {
                MediaUtils.showCustomToast(this, getResources().getString(R.string.effect_error));
            } else {
                Intent intent = new Intent(this, OverlayPreviewActivity.class);
                intent.putExtra("video", item);
                startActivity(intent);
            }
        } else if (actionType.matches(ExtraKeys.VIDEO_WATERMARK)) {
            Intent intent = new Intent(this, WatermarkPreviewActivity.class);
            intent.putExtra("video", item);
            startActivity(intent);
        }
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the picked path exactly and reads the
     * first row. When there is no row or no cursor, the VideoItem keeps the picked path, titled
     * with the file's name and timed by the file; it is never null.
     */
    private VideoItem findVideoByPath(String path) {
        ContentResolver resolver = getContentResolver();
        // The selection is parameterised, so the path is bound as an argument rather than spliced
        // into the SQL text.
        String where = MediaStore.Video.Media.DATA + "=?";
        String[] param = new String[]{path};

        String[] columns = new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.RESOLUTION};

        // Only the first row is read, so the title sort decides which row wins if the same DATA
        // path appears more than once.
        String sort = MediaStore.Video.VideoColumns.TITLE + " ASC";

        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, where, param, sort);

        VideoItem item;

        if (cursor != null && cursor.getCount() > 0) {
            // When a matching row exists, VideoLoader.readSingle builds the item from the cursor,
            // which is then closed.
            item = VideoLoader.readSingle(cursor);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // The length is read from the file itself, as Play_Now_Activity.getVideoDuration does;
            // it stays 0 when the file gives none.
            int duration = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (Exception e) {
            }
            // The title is the text between the last '/' and the last '.': for
            // "/sdcard/Movies/trip.mp4" it is "trip". The size is the file's byte length as a
            // string, and the id is 0.
            item = new VideoItem(0, path, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), String.valueOf(new File(path).length()), duration, null);
        }

        return item;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filtering runs on every keystroke, and any exception is swallowed so typing never
            // ends the screen.
            search(newText);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent delivered to the running activity, such as one from the pre-Lollipop
        // search dialog, is filtered in place.
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent) {
        if (intent != null
                && (Intent.ACTION_SEARCH.equals(intent.getAction())
                || MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(intent.getAction()))) {
            // Both the standard search action and the MediaStore media search action take the
            // query text from SearchManager.QUERY.
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    public void search(CharSequence query) {
        // Matching uses the trimmed, lower-cased text, while lastQuery keeps the text as typed.
        // For example, "  Cat " is matched as "cat" but saved as "  Cat ".
        final String lowerQuery = query.toString().trim().toLowerCase();
        lastQuery = query.toString();
        // The previous results are cleared first; otherwise each call would add to the old
        // matches.
        clearFiltered();

        if (!lowerQuery.isEmpty()) {
            filterVideos(lowerQuery);
        } else {
            if (adapter != null) {

                // An empty or all-blank query gives the adapter back the full list.
                adapter.updateVideos(videos);
            }
        }
    }

    private void clearFiltered() {
        filteredVideos.clear();
    }

    private void filterVideos(String query) {

        if (videos != null) {
            for (VideoItem item : videos) {
                // A title matches when its lower-cased form contains the query anywhere, so "cat"
                // matches "My Cat Video". Matches keep the order they have in videos.
                if (item.getTitle().toLowerCase().contains(query)) {
                    filteredVideos.add(item);
                }
            }

            // The adapter is updated even when nothing matched, so an empty result shows an empty
            // list.
            if (adapter != null) {
                adapter.updateVideos(filteredVideos);
            }
        }
    }

    @Override
    protected void onResume() {
        // The banner is resumed, paused and destroyed along with the activity, and each step is
        // skipped when initAd created no banner.
        if (adView != null) {
            adView.resume();

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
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

    private void initAd() {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);

        // A banner is added only when MyApplication.isNetworkAvailable returns true. Otherwise
        // adView stays null and the lifecycle hooks skip it.
        if (MyApplication.isNetworkAvailable(Select_Video_Activity.this)) {
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);

        }
    }

    public void setupBackButton() {

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //check storage permission
    private void checkStoragePermission() {
        // If the permission is already held, loading starts at once. Otherwise PermissionUtils
        // requests it and later reports to permissionCallback.
        if (PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            loadVideos();
        } else {
            PermissionUtils.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE",
                    permissionCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The system result is passed to PermissionUtils, which calls permissionCallback with the
        // outcome.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A grant starts loading; a denial closes the screen, because the list cannot be read.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            loadVideos();
        }

        @Override
        public void onPermissionDenied() {
            finish();
        }
    };

    //load the video list in the background
    private void loadVideos() {
        LoadVideosTask task = new LoadVideosTask();
        // The empty-string argument is passed on to loadInBackground, which does not read it.
        task.execute("");
    }

    private class LoadVideosTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // AsyncTask runs this off the main thread, then runs onPostExecute on the main thread
            // with the return value.
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoaded(result);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String loadInBackground(String... params) {

            // The field is assigned on the worker thread and is first read by onLoaded on the main
            // thread, after the task ends.
            videos = VideoLoader.loadAll(Select_Video_Activity.this);
            return "Executed";
        }

        protected void onLoaded(String result) {
            showVideos(videos);
            // A query restored before the list arrived is applied to it now.
            if (lastQuery != null && !lastQuery.isEmpty()) {
                search(lastQuery);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Callers pass either the field or a freshly
     * loaded list.
     */
    public void showVideos(ArrayList<VideoItem> videos) {

        if (videos != null) {
            if (videos.size() > 0) {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Select_Video_Activity.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(this));

                // A new adapter is built on each call with a non-empty list, and this activity is
                // registered as both its delete listener and its item listener.
                adapter = new VideoAdapter(videos, this, actionType);
                adapter.setDeleteListener(this);
                adapter.setItemClickListener(this);

                if (!videoType.isEmpty()) {
                    adapter.setVideoType(videoType);
                }

                recyclerView.setAdapter(adapter);

                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                // A null list and an empty list both hide the content and show the no-data layout.
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A linear scan by id. Any exception, such as a null list, yields false.
     */
    private boolean containsVideo(ArrayList<VideoItem> list, long id) {

        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the first position whose id matches, or -1 when none matches or the scan throws.
     */
    private int indexOfVideo(ArrayList<VideoItem> list, long id) {

        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    return i;
                }
            }
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Registered with the adapter through setDeleteListener. The search text decides whether pos
     * indexes filteredVideos or videos.
     */
    @Override
    public void onPositionChanged(int pos) {

        try {

            if (adapter != null) {

                if (!searchEditText.getText().toString().trim().isEmpty()) {

                    // Under a filter, the same id is also removed from videos, so the full list
                    // stays in step once the query is cleared.
                    if (containsVideo(videos, filteredVideos.get(pos).getId())) {
                        int index = indexOfVideo(videos, filteredVideos.get(pos).getId());

                        if (index != -1) {
                            videos.remove(index);
                        }
                    }

                    filteredVideos.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    // Rebinding the rows after pos lets them pick up their shifted positions; for
                    // example, removing row 2 of 5 rebinds the three rows from index 2 onward.
                    adapter.notifyItemRangeChanged(pos, filteredVideos.size());

                    if (filteredVideos.size() != 0) {

                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {

                    // With no filter active, pos is an index straight into videos.
                    videos.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, videos.size());

                    if (videos.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(VideoItem video) {
        // Hands the chosen video back to the calling activity in the "video" extra with RESULT_OK,
        // then closes this screen.
        Intent intent = new Intent();
        intent.putExtra("video", video);
        setResult(RESULT_OK, intent);
        finish();
    }
}
