// Stand-in for libffmpeg's exception for a command refused while another runs (the stand-in queues instead).
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
}
