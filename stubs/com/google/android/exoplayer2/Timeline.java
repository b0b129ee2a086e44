// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core 2.9.6, not served): the timeline type of player events (this player sends none).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
