// Stand-in for ExoPlayer 2.5: a media file; preparing it asks the machine's ffprobe for its duration.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reports the duration from the machine's ffprobe, which runs synchronously inside prepareSource,
 * and ignores every constructor argument except the URI, unlike ExoPlayer, which reads the media
 * through the data source and extractors.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        final long durationUs = probeDurationUs();
        listener.onSourceInfoRefreshed(new Timeline() {
            @Override
            public Window getWindow(int windowIndex, Window window) {
                window.durationUs = durationUs;
                return window;
            }
        }, null);
    }

    /** Runs ffprobe once; answers Long.MIN_VALUE + 1 (unknown) when it cannot tell. */
    private long probeDurationUs() {
        String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        try {
            Process p = new ProcessBuilder(System.getProperty("ffprobe.path", "ffprobe"), "-v", "error",
                    "-show_entries", "format=duration", "-of", "csv=p=0", path).redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            long result = Long.MIN_VALUE + 1;
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    result = Math.round(Double.parseDouble(line.trim()) * 1000000);
                } catch (NumberFormatException ignored) {
                }
            }
            p.waitFor();
            return result;
        } catch (Exception e) {
            return Long.MIN_VALUE + 1;
        }
    }
}
