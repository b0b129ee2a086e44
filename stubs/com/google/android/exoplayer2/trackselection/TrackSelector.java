// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core 2.9.6, not served): selects tracks for the player.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
