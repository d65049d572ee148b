/*
 * Lists saved output files by name and full path, and opens a viewer when a row is tapped. The
 * mode string fixed at construction decides the tap target: a frame viewer for extracted frames or
 * a GIF player for created GIFs. The mode also decides whether rows show a share-and-delete menu.
 * For deletion, the shared file list, the file name, the row position and the IntCallback are
 * handed to MediaUtils.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;

import jn.app.videoallinone.Activity.Play_Gif_Activity;
import jn.app.videoallinone.Activity.Show_Extracted_Frame_Activity;
import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IntCallback;

public class SavedFileAdapter extends RecyclerView.Adapter<SavedFileAdapter.FileViewHolder> {
    Context context;
    ArrayList<String> files;
    IntCallback listener;
    /**
     * Never reassigned after construction, so the menu visibility chosen when a holder is built
     * stays right for every row it later shows.
     */
    String mode;

    public SavedFileAdapter(ArrayList<String> files, Context context, String mode) {
        this.files = files;
        this.context = context;
        this.mode = mode;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FileViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_file_image, null);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        bindFile(holder, position);
    }

    public void bindFile(FileViewHolder holder, final int position) {
        final String path = files.get(position);
        holder.pathText.setText(files.get(position));
        // The title is the text after the last slash, so "/sdcard/out/a.gif" gives "a.gif". A path
        // with no slash gives the whole path, because lastIndexOf returns -1 and the start becomes
        // 0.
        holder.title.setText(path.substring(path.lastIndexOf("/") + 1, path.length()));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.matches treats the ExtraKeys constant as a regular expression that must
                // cover the whole mode. A mode matching neither constant makes the tap do nothing.
                if (mode.matches(ExtraKeys.EXTRACT_FRAME)) {
                    Intent intent = new Intent(context, Show_Extracted_Frame_Activity.class);
                    // The two viewers read the path under different extra keys, save_file_path
                    // here and file_path below, and each also gets the mode.
                    intent.putExtra("save_file_path", path);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    context.startActivity(intent);
                } else if (mode.matches(ExtraKeys.CREATE_GIF)) {
                    Intent intent = new Intent(context, Play_Gif_Activity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    intent.putExtra("file_path", path);
                    context.startActivity(intent);
                }
            }
        });

        holder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_video);
                // The shared video menu is reused with its rename entry hidden. Only the share and
                // delete ids are handled below.
                popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_share:
                                MediaUtils.shareGif(context, path);
                                break;
                            case R.id.popup_song_delete:
                                MediaUtils.showDeleteFileDialog(context, files, path.substring(path.lastIndexOf("/") + 1, path.length()), position, listener);
                                break;
                        }
                        // Returning false reports the menu click to PopupMenu as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        MyTextView title, pathText;
        ImageView popupMenuButton;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_save_file_image);
            title = itemView.findViewById(R.id.folder_title);
            pathText = itemView.findViewById(R.id.folder_path);
            popupMenuButton = itemView.findViewById(R.id.popup_menu);
            // the menu is only offered for saved GIFs
            if (mode.matches(ExtraKeys.CREATE_GIF)) {
                popupMenuButton.setVisibility(View.VISIBLE);
            } else {
                popupMenuButton.setVisibility(View.GONE);
            }
        }
    }

}
