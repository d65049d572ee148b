/*
 * Callback that receives one String result.
 */
package jn.app.videoallinone.listener;

public interface StringCallback {
    void onStringResult(String resultText);
}
