/*
 * Callback that receives one selected index as an int.
 */
package jn.app.videoallinone.listener;

public interface IndexCallback {
    void onIndexSelected(int index);
}
