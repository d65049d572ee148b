// Stand-in for libffmpeg's binary-loading callbacks: empty methods the caller overrides.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
