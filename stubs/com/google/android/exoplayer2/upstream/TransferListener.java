// Stand-in for ExoPlayer 2.5: type only.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
