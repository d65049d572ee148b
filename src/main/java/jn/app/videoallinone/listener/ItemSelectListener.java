/*
 * Callback that receives a single selected VideoItem.
 */
package jn.app.videoallinone.listener;

import jn.app.videoallinone.model.VideoItem;

public interface ItemSelectListener {
    void onItemSelected(VideoItem item);
}
