package norlelix.in;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.showFragment(paramInt);
        // show an interstitial ad on every fourth item click
        if (this.activity.clickCount % 4 == 0) {
            this.activity.showInterstitialAd();
        }
        // The counter is read before it is incremented. Starting from 2, clicks 3, 7, 11 and so on
        // show the ad.
        this.activity.clickCount++;
    }
}
