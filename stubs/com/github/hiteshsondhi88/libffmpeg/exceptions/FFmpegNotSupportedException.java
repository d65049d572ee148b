// Stand-in for libffmpeg's exception for a device without a usable binary (never thrown here).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
