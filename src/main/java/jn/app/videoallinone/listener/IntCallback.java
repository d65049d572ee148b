/*
 * Callback that receives a new position as an int.
 */
package jn.app.videoallinone.listener;

public interface IntCallback {
    void onPositionChanged(int newPosition);
}
