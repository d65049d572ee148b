/*
 * Listener that receives a left and right Number pair.
 */
package jn.app.videoallinone.listener;

public interface NumberPairListener {
    void onRangeSet(Number left, Number right);
}
