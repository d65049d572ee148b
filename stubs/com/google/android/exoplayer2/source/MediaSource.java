// Stand-in for ExoPlayer 2.5: a source that, once prepared, tells the player its Timeline.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

public interface MediaSource {

    interface Listener {
        void onSourceInfoRefreshed(Timeline timeline, Object manifest);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener);
}
