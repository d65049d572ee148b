/*
 * Callback that receives a left and right Number pair.
 */
package jn.app.videoallinone.listener;

public interface NumberPairCallback {
    void onRangeChanged(Number left, Number right);
}
