// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): a camera whose sensor is FFmpeg's
// test source; a finished capture is written with the machine's ffmpeg (system property
// "ffmpeg.path", default "ffmpeg") and reported through onVideoTaken on the main thread.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";
    /** Shortest clip written, so an immediate stop still gives a few frames. */
    private static final long MIN_CLIP_MILLIS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    // Taken from the layout's app:cameraSessionType (res/values/attrs.xml); PICTURE by default.
    private SessionType sessionType = SessionType.PICTURE;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private VideoQuality videoQuality;
    private int videoMaxDuration;

    private File captureFile;
    private long captureStart;
    private long captureLimit;
    private final Runnable limitReached = new Runnable() {
        @Override
        public void run() {
            finishCapture(captureLimit);
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int attr = context.getResources().getIdentifier("cameraSessionType", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            if (a.getInt(0, 0) == 1) {
                sessionType = SessionType.VIDEO;
            }
            a.recycle();
        }
    }

    public void setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    public void setVideoMaxDuration(int millis) {
        videoMaxDuration = millis;
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    /** Switches between the back and front camera and returns the new facing. */
    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /** Opens the camera: listeners hear onCameraOpened on the main thread. */
    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : new ArrayList<>(listeners)) {
                    l.onCameraOpened(new CameraOptions());
                }
            }
        });
    }

    /** Closes the camera; a capture in progress ends here with the length recorded so far. */
    public void stop() {
        if (captureFile != null) {
            finishCapture(SystemClock.uptimeMillis() - captureStart);
        }
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /** Records into file until durationMillis (capped by the video max duration) has passed or stop() is called. */
    public void startCapturingVideo(File file, long durationMillis) {
        if (captureFile != null) {
            return;
        }
        long limit = durationMillis;
        if (videoMaxDuration > 0 && (limit <= 0 || videoMaxDuration < limit)) {
            limit = videoMaxDuration;
        }
        captureFile = file;
        captureLimit = limit;
        captureStart = SystemClock.uptimeMillis();
        if (limit > 0) {
            mainHandler.postDelayed(limitReached, limit);
        }
    }

    private void finishCapture(long millis) {
        mainHandler.removeCallbacks(limitReached);
        final File file = captureFile;
        captureFile = null;
        final long length = Math.max(millis, MIN_CLIP_MILLIS);
        final String size = videoQuality == VideoQuality.MAX_720P ? "1280x720" : "640x480";
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (writeClip(file, length, size)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (CameraListener l : new ArrayList<>(listeners)) {
                                l.onVideoTaken(file);
                            }
                        }
                    });
                }
            }
        }, "CameraView-capture").start();
    }

    /** Writes a test-pattern clip with a sine sound track, the given length long. */
    private static boolean writeClip(File file, long millis, String size) {
        String seconds = String.format(Locale.US, "%.3f", millis / 1000.0);
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("ffmpeg.path", "ffmpeg"),
                "-y", "-hide_banner", "-nostdin",
                "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100",
                "-t", seconds, "-c:v", "mpeg4", "-q:v", "5", "-c:a", "aac", "-shortest",
                file.getAbsolutePath());
        pb.redirectErrorStream(true);
        try {
            Process process = pb.start();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            while (in.read(buf) != -1) {
                // drain ffmpeg's log so it never blocks
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e(TAG, "ffmpeg exited with " + code + " writing " + file);
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "could not write " + file, e);
            return false;
        }
    }
}
