/*
 * Row actions for an audio list; each one receives the tapped AudioItem and its adapter position.
 */
package jn.app.videoallinone.listener;

import jn.app.videoallinone.model.AudioItem;

public interface AudioItemActionListener {
    void onPlay(AudioItem item, int position);
    void onShare(AudioItem item, int position);
    void onDelete(AudioItem item, int position);
    void onSetAs(AudioItem item, int position);
    void onRename(AudioItem item, int position);
}
