/*
 * Stand-in for the ad network's helper. No ad network is reached here, so no ad is ever served.
 */
package com.bridarex.on.clock.doubletap.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class Ads {

    /**
     * Would show a full-screen ad; none is served.
     */
    public static void showFullScreen(Activity activity) {
    }

    /**
     * Would load a banner into the container; none is served, so the listener hears onError.
     */
    public static void loadBanner(Activity activity, ViewGroup container, OnAdsListener listener) {
        listener.onError();
    }

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }
}
