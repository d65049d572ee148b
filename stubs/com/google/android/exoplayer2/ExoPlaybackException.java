// Stand-in for ExoPlayer 2.5: type only; the stand-in never fails playback.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    private ExoPlaybackException() {
    }
}
