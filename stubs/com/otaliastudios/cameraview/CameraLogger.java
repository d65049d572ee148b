// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): the log level setter; this stand-in logs nothing extra.
package com.otaliastudios.cameraview;

public class CameraLogger {
    private static int level;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}
