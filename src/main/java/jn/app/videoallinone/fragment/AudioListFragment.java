/*
 * Shows the audio files stored under MediaUtils.videoToAudioDir as a list, with actions to play,
 * share, delete, rename or set each one as a tone. onCreateView binds the views and then starts
 * LoadAudioTask, which queries MediaStore off the main thread and fills items. Back on the main
 * thread the task either builds the adapter or shows the empty layout. The adapter reports row
 * taps through the AudioItemActionListener methods, passing the item and its position. The rename
 * and delete dialogs then change items in place by that position and notify the adapter, which
 * only exists once setupList has run.
 */
package jn.app.videoallinone.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.adapter.VideoListAdapter2;
import jn.app.videoallinone.listener.AudioItemActionListener;
import jn.app.videoallinone.media.AudioLoader;
import jn.app.videoallinone.model.AudioItem;

public class AudioListFragment extends Fragment implements AudioItemActionListener {
    View rootView;

    RecyclerView recyclerView;
    LinearLayout contentLayout;
    LinearLayout noDataLayout;
    VideoListAdapter2 adapter;
    /**
     * Holds the rows on screen; the load task replaces the whole list, while rename and delete
     * change single entries by adapter position, so positions here must stay in step with the
     * adapter's rows.
     */
    ArrayList<AudioItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        // Loading starts only after bindViews, because the task's result step toggles
        // contentLayout and noDataLayout.
        loadItems();
        return rootView;
    }

    public void bindViews(View rootView) {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_video);
    }

    private void loadItems() {
        // The directory that is searched comes from MediaUtils.videoToAudioDir inside loadAudios,
        // not from this argument.
        new LoadAudioTask().execute("");
    }

    @Override
    public void onPlay(AudioItem item, int position) {
        String extensionName = MediaUtils.getFileExtension(item.path);
        // FLAC files are handed to an external player
        if (extensionName.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Before API 24 a plain file URI can be handed to another app; from N on the platform
            // throws FileUriExposedException for that, so a content URI from FileProvider is built
            // instead and the read grant below lets the receiving player open it.
            Uri audioUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(item.path)) :
                    FileProvider.getUriForFile(getActivity(), MediaUtils.fileProviderAuthority, new File(item.path));
            intent.setDataAndType(audioUri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // MediaStore duration is in milliseconds, so 185000 ms becomes 185 seconds before
            // formatting for the player screen.
            String duration = MediaUtils.formatDurationLong(getActivity(), item.duration / 1000);
            Intent intent = new Intent(getActivity(), Play_Now_Activity.class);
            intent.putExtra("play_path", item.path);
            intent.putExtra("video_duration", duration);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.PLAY_NOW);
            startActivity(intent);
        }
    }

    @Override
    public void onShare(AudioItem item, int position) {
        // Sharing goes by the MediaStore id looked up from the file path, not by item.id.
        MediaUtils.shareAudio(getActivity(), MediaUtils.getAudioIdByPath(getActivity(), item.path));
    }

    @Override
    public void onDelete(AudioItem item, int position) {
        showDeleteDialog(item, position);
    }

    @Override
    public void onSetAs(AudioItem item, int position) {
        showSetAsDialog(item, position);
    }

    @Override
    public void onRename(AudioItem item, int position) {
        showRenameDialog(item, position);
    }

    /**
     * Each of the three options dismisses the dialog first and then passes its RingtoneManager
     * type to setAsTone together with the file path.
     */
    private void showSetAsDialog(final AudioItem item, int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The window size is set after setContentView so the dialog spans the full screen width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        MyTextView ringtoneText = (MyTextView) dialog.findViewById(R.id.set_as_ringtone);
        MyTextView alarmToneText = (MyTextView) dialog.findViewById(R.id.set_as_alarmtone);
        MyTextView notificationToneText = (MyTextView) dialog.findViewById(R.id.set_as_notificationtone);

        ringtoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAsTone(RingtoneManager.TYPE_RINGTONE, item.path);
            }
        });

        alarmToneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAsTone(RingtoneManager.TYPE_ALARM, item.path);
            }
        });

        notificationToneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAsTone(RingtoneManager.TYPE_NOTIFICATION, item.path);
            }
        });

        dialog.show();
    }

    private void setAsTone(int type, String path) {
        // Settings.System.canWrite exists only from API 23, so older versions set the tone
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Changing system tones needs the write-settings permission; send the user to grant it
            if (!Settings.System.canWrite(getActivity())) {
                // A failure to open the settings screen is ignored; in this branch the tone is not
                // set, so the user has to choose the option again after granting access.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // NEW_TASK opens the system settings screen as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                MediaUtils.setAsRingtone(getActivity(), path, type);
            }
        } else {
            MediaUtils.setAsRingtone(getActivity(), path, type);
        }
    }

    /**
     * Reuses the save-file dialog layout with its done image hidden, prefilled with the current
     * title.
     */
    private void showRenameDialog(final AudioItem item, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView icon = (ImageView) dialog.findViewById(R.id.convert_image);
        MyTextView title = (MyTextView) dialog.findViewById(R.id.all_done_text);
        final MyEditText fileName = (MyEditText) dialog.findViewById(R.id.file_name);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_btn);
        ImageView okImage = (ImageView) dialog.findViewById(R.id.done_image);
        okImage.setVisibility(View.GONE);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);

        title.setText(getResources().getString(R.string.app_name));
        icon.setImageResource(R.drawable.ic_save_file);
        fileName.setText(item.title);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileNameValue = fileName.getText().toString();
                // An empty name keeps the dialog open and shows the error text instead of writing
                // anything.
                if (fileNameValue.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName, errorText);
                } else {
                    dialog.dismiss();
                    ContentResolver resolver = getActivity().getContentResolver();
                    ContentValues values = new ContentValues();
                    // Only the TITLE column of the row whose _ID matches is changed; the path
                    // stored in the item is kept as it was.
                    String whereClause = MediaStore.Audio.Media._ID + " =? ";
                    String[] selectionArgs = {Long.toString(item.id)};
                    values.put(MediaStore.Audio.Media.TITLE, fileNameValue);
                    int updatedRows = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, whereClause, selectionArgs);
                    // The list is updated only when exactly one row changed, so a failed or
                    // missing update leaves the screen as it was.
                    if (updatedRows == 1) {
                        if (adapter != null) {
                            try {
                                // A new AudioItem is built with the new title and every other
                                // field copied, then stored at the same position; any error here,
                                // such as a position no longer in range, is ignored.
                                AudioItem newItem = new AudioItem(item.id, item.albumId, item.artistId, fileNameValue, item.artist, item.album, item.duration, item.track, item.path, item.year, item.composer);
                                items.set(position, newItem);
                                adapter.setVideos(items);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Reuses the permission alert layout, with the ok button relabelled as delete and the cancel
     * button made visible.
     */
    private void showDeleteDialog(final AudioItem item, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        okText.setAllCaps(true);
        okText.setText(getResources().getString(R.string.delete));
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        messageText.setText(getResources().getString(R.string.sure_to_delete) + " " + item.title + " ?");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                long ids[] = {item.id};
                // The delete call takes an array of MediaStore ids; here it holds only this item's
                // id.
                boolean deleted = MediaUtils.deleteAudioFiles(getActivity(), ids);
                try {
                    if (deleted) {
                        // After removing, the rows from position onward are rebound so their
                        // stored positions shift down. For example, deleting index 2 of 5 leaves 4
                        // items, then notifies removal at 2 and a change from 2 with count 4.
                        items.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, items.size());
                        // Removing the last row switches the screen to the empty layout.
                        if (items.size() == 0) {
                            contentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        dialog.show();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so only
     * showResult touches views.
     */
    private class LoadAudioTask extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... videoDirPath) {
            return loadAudios(videoDirPath);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String loadAudios(String... videoDirPath) {
            // loadByPath returns null if the query throws, which showResult treats the same as an
            // empty list.
            items = AudioLoader.loadByPath(getActivity(), MediaUtils.videoToAudioDir);
            return "Executed";
        }

        /**
         * A non-empty list builds the adapter and shows the content; an empty or null list shows
         * noDataLayout instead.
         */
        protected void showResult(String result) {
            if (items != null) {
                if (items.size() != 0) {
                    setupList();
                    contentLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that its own size does not depend on the adapter's
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter is built from items and the fragment is registered as its listener, so row
        // actions come back to onPlay, onShare, onDelete, onSetAs and onRename.
        adapter = new VideoListAdapter2(getActivity(), items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


}
