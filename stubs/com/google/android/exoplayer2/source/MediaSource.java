// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core 2.9.6, not served): a source of media for the player.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
