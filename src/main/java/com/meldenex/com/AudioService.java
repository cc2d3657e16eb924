package com.meldenex.com;

/**
 * The audio service's playback states, as its broadcasts name them.
 */
public final class AudioService {

    public enum PlaybackState {
        Paused
    }

    private AudioService() {
    }
}
