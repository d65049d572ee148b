// Stand-in for ExoPlayer 2.5: carries the prepared media's duration from the source to the player.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public abstract Window getWindow(int windowIndex, Window window);

    public static final class Window {
        /** Duration in microseconds, or C.TIME_UNSET's value (Long.MIN_VALUE + 1) when unknown. */
        public long durationUs = Long.MIN_VALUE + 1;
    }
}
