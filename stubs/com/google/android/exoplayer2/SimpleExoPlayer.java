// Stand-in for ExoPlayer 2.5: renders nothing; keeps play/pause, position, speed and volume, advances
// the position by the clock while playing and reports READY after prepare and ENDED at the end.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Imitates playback by the clock. Preparing takes the source's duration and reports READY, and
 * while playing the position grows by elapsed uptime times speed. A posted end check then reports
 * ENDED. Unlike ExoPlayer, it decodes and renders nothing.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long durationMs = -1; // -1: unknown
    private long positionMs;
    private long anchorMs; // uptime at which positionMs was taken
    private float speed = 1f;
    private float volume = 1f;
    private boolean released;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            syncPosition();
            if (state == STATE_READY && durationMs >= 0 && positionMs >= durationMs) {
                state = STATE_ENDED;
                notifyState();
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) return;
        handler.removeCallbacksAndMessages(null);
        state = STATE_BUFFERING;
        positionMs = 0;
        durationMs = -1;
        mediaSource.prepareSource(this, true, new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(final Timeline timeline, final Object manifest) {
                long us = timeline.getWindow(0, new Timeline.Window()).durationUs;
                durationMs = us < 0 ? -1 : us / 1000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener l : listeners) l.onTimelineChanged(timeline, manifest);
                        state = STATE_READY;
                        anchorMs = SystemClock.uptimeMillis();
                        notifyState();
                        scheduleEnd();
                    }
                });
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) return;
        syncPosition();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) return;
        syncPosition();
        long max = durationMs >= 0 ? durationMs : Long.MAX_VALUE;
        this.positionMs = Math.max(0, Math.min(positionMs, max));
        if (state == STATE_ENDED) {
            state = STATE_READY;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyState();
                }
            });
        }
        scheduleEnd();
    }

    @Override
    public void setPlaybackParameters(final PlaybackParameters playbackParameters) {
        if (released) return;
        syncPosition();
        speed = playbackParameters.speed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onPlaybackParametersChanged(playbackParameters);
            }
        });
        scheduleEnd();
    }

    public void setVolume(float audioVolume) {
        // The value is only stored; unlike ExoPlayer, it changes no sound, since nothing plays.
        volume = audioVolume;
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        syncPosition();
        state = STATE_IDLE;
    }

    private boolean advancing() {
        return playWhenReady && state == STATE_READY && !released;
    }

    /** Folds the time played since the last anchor into positionMs. */
    private void syncPosition() {
        long now = SystemClock.uptimeMillis();
        if (advancing()) {
            // At speed 1.5, 2000 ms of uptime adds 3000 ms, which is then capped at the duration.
            positionMs += (long) ((now - anchorMs) * speed);
            if (durationMs >= 0 && positionMs > durationMs) positionMs = durationMs;
        }
        anchorMs = now;
    }

    /** Posts the end check for the moment the position is due to reach the duration. */
    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (!advancing() || durationMs < 0 || speed <= 0) return;
        // With a duration of 10000 ms, a position of 4000 ms and speed 2, the end check is posted
        // 3000 ms later.
        long delay = (long) Math.ceil((durationMs - positionMs) / speed);
        handler.postDelayed(endCheck, Math.max(0, delay));
    }

    private void notifyState() {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
