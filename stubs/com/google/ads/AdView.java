// Stand-in for the ad service's banner view: it shows nothing and fetches nothing. Only the
// members the app calls are here.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /**
     * Loads nothing, unlike the library's AdView.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
