/*
 * Callback for a tapped VideoItem together with its list position.
 */
package jn.app.videoallinone.listener;

import jn.app.videoallinone.model.VideoItem;

public interface ItemPositionCallback {
    void onItemClick(VideoItem item, int position);
}
