/*
 * Shows a three-column grid of 24 video tools and, when one is tapped, opens the saved-file tabs
 * at the matching position. The adapter reports the tapped item as a string through
 * onStringResult, which stores it in selectedPosition and then runs the storage-permission check.
 * Only once read access is held, either already or after the user grants it in
 * onRequestPermissionsResult, does openSaveFileList pass that index on as the selected_position
 * extra. A banner ad is attached to the addlayout container only when the network is available,
 * and the lifecycle callbacks forward resume, pause and destroy to it.
 */
package jn.app.videoallinone.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.SaveFileAdapter;
import jn.app.videoallinone.listener.StringCallback;
import jn.app.videoallinone.model.GridItem;

public class SaveFileGridActivity extends AppCompatActivity implements StringCallback
{

    Toolbar toolbar;
    ImageView backArrow;
    MyTextView titleView;
    RecyclerView recyclerView;
    SaveFileAdapter adapter;
    AdView adView;
    RelativeLayout adContainer;
    /**
     * Request code matched again in onRequestPermissionsResult; it is a final constant so it can
     * serve as a switch case label there.
     */
    public final int storagePermissionRequestCode = 101;
    /**
     * -1 means nothing has been tapped yet; onStringResult overwrites it before any launch, so the
     * shown paths never send -1 to Save_File_Activity.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication.getInterstitialAd2();

        setContentView(R.layout.activity_save_file_grid);

        // The interstitial load is skipped while offline, whereas the getter call above runs
        // regardless.
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd3(this);
        }

        // initViews must run first, because setupItems and setupBackClick dereference recyclerView
        // and backArrow, which stay null until it looks them up.
        initViews();
        setupItems();
        setupBackClick();
    }

    private void setupItems()
    {
        // The order of this list is shared with Save_File_Activity: the index of a tapped item
        // becomes that activity's tab index, and its tabs are added with the same titles in the
        // same order, so inserting or moving an entry here needs the same change there. For
        // example, tapping mute at index 8 opens tab 8, also titled mute.
        ArrayList<GridItem> list = new ArrayList<>();

        list.add(new GridItem(getResources().getString(R.string.join), R.drawable.ic_join));
        list.add(new GridItem(getResources().getString(R.string.cut), R.drawable.ic_cut));
        list.add(new GridItem(getResources().getString(R.string.convert), R.drawable.ic_convert));
        list.add(new GridItem(getResources().getString(R.string.reverse_video), R.drawable.ic_reverse));
        list.add(new GridItem(getResources().getString(R.string.omit), R.drawable.ic_omit));
        list.add(new GridItem(getResources().getString(R.string.split), R.drawable.ic_split));
        list.add(new GridItem(getResources().getString(R.string.speed), R.drawable.ic_speed));
        list.add(new GridItem(getResources().getString(R.string.video_to_audio), R.drawable.ic_video_to_audio));
        list.add(new GridItem(getResources().getString(R.string.mute), R.drawable.ic_mute));
        list.add(new GridItem(getResources().getString(R.string.extract_frame), R.drawable.ic_extract_frame));
        list.add(new GridItem(getResources().getString(R.string.resize), R.drawable.ic_resize));
        list.add(new GridItem(getResources().getString(R.string.create_gif), R.drawable.ic_gif));
        list.add(new GridItem(getResources().getString(R.string.boomerang), R.drawable.ic_boomerang));
        list.add(new GridItem(getResources().getString(R.string.video_thumbnail), R.drawable.ic_video_thumb));
        list.add(new GridItem(getResources().getString(R.string.combine_video), R.drawable.ic_combine_video));
        list.add(new GridItem(getResources().getString(R.string.rotate_video), R.drawable.ic_rotate));
        list.add(new GridItem(getResources().getString(R.string.mirror_effect), R.drawable.ic_mirror_effect));
        list.add(new GridItem(getResources().getString(R.string.video_effect), R.drawable.ic_video_effect));
        list.add(new GridItem(getResources().getString(R.string.black_white), R.drawable.ic_black_white));
        list.add(new GridItem(getResources().getString(R.string.volume), R.drawable.ic_volume));
        list.add(new GridItem(getResources().getString(R.string.add_music), R.drawable.ic_add_music));
        list.add(new GridItem(getResources().getString(R.string.crop_video), R.drawable.ic_crop_video));
        list.add(new GridItem(getResources().getString(R.string.replace_audio), R.drawable.ic_replace_audio));
        list.add(new GridItem(getResources().getString(R.string.color_overlay), R.drawable.ic_color_effect));

        // Three columns, so the 24 items fill eight rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The activity itself is the StringCallback, so taps come back through onStringResult.
        adapter = new SaveFileAdapter(this, list);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupBackClick()
    {
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view)
            {
                onBackPressed();
            }
        });
    }

    private void setupAdView()
    {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        // While offline adView stays null; the lifecycle methods below check for that before
        // touching it.
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    private void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.savefilerecycler);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        titleView = (MyTextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.save_file));

        // Runs after setContentView in onCreate, since it needs the addlayout container from the
        // inflated layout.
        setupAdView();
    }

    @Override
    public void onResume()
    {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    public void onPause()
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
                MyApplication.shareApp(SaveFileGridActivity.this);
                result = true;
                break;

            case R.id.action_rate:
                MyApplication.rateApp(SaveFileGridActivity.this);
                result = true;
                break;

            case R.id.action_moreapp:
                MyApplication.openDeveloperPage(SaveFileGridActivity.this);
                result = true;
                break;

            // The home item is consumed without any action; going back is handled by the custom
            // backArrow view instead.
            case android.R.id.home:
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onStringResult(final String value)
    {
        // The string must be a decimal integer; anything else makes parseInt throw
        // NumberFormatException and nothing opens. For example, "3" selects reverse_video, the
        // fourth entry.
        selectedPosition = Integer.parseInt(value);
        requestStoragePermission();
    }

    public void requestStoragePermission()
    {
        // Runtime permission checks exist only from API 23; below that the permission is granted
        // at install time, so the list opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: the answer arrives in onRequestPermissionsResult,
                // which opens the list if access was granted, using the selectedPosition already
                // stored.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            } else {
                openSaveFileList();
            }
        } else {
            openSaveFileList();
        }
    }

    private void openSaveFileList()
    {
        Intent intent = new Intent(this, Save_File_Activity.class);
        intent.putExtra("selected_position", selectedPosition);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {

            case storagePermissionRequestCode:
                // An empty grantResults array means the request was interrupted, for example
                // dismissed; then nothing happens and the user can tap again to retry.
                if (0 < grantResults.length) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            openSaveFileList();
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        // On denial the alert explains the need, and dismissing it sends the user
                        // to this app's system settings page, identified by a package URI built
                        // from getPackageName, where the permission can be switched on by hand.
                        MediaUtils.showPermissionAlert(this, getResources().getString(R.string.storage_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
        }
    }
}
