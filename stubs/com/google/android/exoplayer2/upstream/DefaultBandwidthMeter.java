// Stand-in for ExoPlayer 2.5: type only; callers also cast it to TransferListener.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
