// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): the flash mode.
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, TORCH
}
