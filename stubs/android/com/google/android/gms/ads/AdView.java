// Stand-in for the ad service's banner view, written for this app. It shows a plain
// "Ad" label about 50dp high; there is no network and no ad content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    /**
     * The request is ignored, and unlike the real AdView, no banner is fetched or shown.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd (stand-in, nothing loaded)");
    }
}
