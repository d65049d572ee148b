// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): the camera facing.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
