// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): picture or video session.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
