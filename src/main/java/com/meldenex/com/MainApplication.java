package com.meldenex.com;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Starts the ads and registers the receiver of the audio service's playback state.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdLoader.initialize(this);
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""), Context.RECEIVER_NOT_EXPORTED);
    }
}
