// Stand-in for CameraView 1.x (com.otaliastudios.cameraview): the opened camera's options; a type only here.
package com.otaliastudios.cameraview;

public class CameraOptions {
    CameraOptions() {
    }
}
