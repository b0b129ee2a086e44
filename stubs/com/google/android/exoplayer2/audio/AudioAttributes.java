// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core 2.9.6, not served): audio attributes (content type and usage), handed to the framework player.
package com.google.android.exoplayer2.audio;

/**
 * Unlike ExoPlayer's class, this one has no flags and no equals or hashCode, so instances with
 * equal values compare by identity.
 */
public final class AudioAttributes {
    public final int contentType;
    public final int usage;
    private android.media.AudioAttributes audioAttributesV21;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public android.media.AudioAttributes getAudioAttributesV21() {
        if (audioAttributesV21 == null) {
            audioAttributesV21 = new android.media.AudioAttributes.Builder()
                    .setContentType(contentType)
                    .setUsage(usage)
                    .build();
        }
        return audioAttributesV21;
    }

    public static final class Builder {
        private int contentType = 0;
        private int usage = 1;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }
}
