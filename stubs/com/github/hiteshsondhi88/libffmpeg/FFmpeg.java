// Stand-in for libffmpeg's FFmpeg: hands each command to the machine's ffmpeg (system property
// "ffmpeg.path", default "ffmpeg") on a background thread, one command at a time, and reports
// back on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FFmpeg {
    // Commands run one after another, like the serial task executor the library used.
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ffmpeg");
            thread.setDaemon(true);
            return thread;
        }
    });

    // Commands queued, running, or whose result has not yet been delivered.
    private int pending;
    // Raised by killRunningProcesses; work and callbacks of an older generation are dropped.
    private int generation;
    private Process process;

    private FFmpeg() {
    }

    /** Each caller keeps its own instance, so one screen's kill or leftover work does not touch another's. */
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg();
    }

    /** The machine's binary is always there. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    /** cmd holds the arguments without the binary; a command given while another runs waits its turn. */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        final int gen;
        synchronized (this) {
            pending++;
            gen = generation;
        }
        handler.onStart();
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                runCommand(cmd, handler, gen);
            }
        });
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return pending > 0;
    }

    /** Ends the running process and drops the queued ones; none of them reports success or failure. */
    public synchronized boolean killRunningProcesses() {
        boolean hadWork = pending > 0;
        generation++;
        pending = 0;
        if (process != null) {
            process.destroy();
            process = null;
        }
        return hadWork;
    }

    private void runCommand(String[] cmd, final ExecuteBinaryResponseHandler handler, final int gen) {
        List<String> args = new ArrayList<>();
        args.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        args.addAll(Arrays.asList(cmd));
        final StringBuilder output = new StringBuilder();
        boolean ok = false;
        Process p = null;
        try {
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                p = process = new ProcessBuilder(args).redirectErrorStream(true).start();
            }
            // No input: an overwrite prompt then fails at once instead of waiting.
            p.getOutputStream().close();
            Reader in = new InputStreamReader(p.getInputStream(), "UTF-8");
            StringBuilder line = new StringBuilder();
            int c;
            do {
                c = in.read();
                if (c == '\r' || c == '\n' || c == -1) {
                    if (line.length() > 0) {
                        final String text = line.toString();
                        output.append(text).append('\n');
                        deliver(gen, new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(text);
                            }
                        });
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            ok = p.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
        } finally {
            synchronized (this) {
                if (p != null && process == p) {
                    process = null;
                }
            }
        }
        final boolean success = ok;
        deliver(gen, new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    pending--;
                }
                if (success) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            }
        });
    }

    private void deliver(final int gen, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (gen != generation) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }
}
