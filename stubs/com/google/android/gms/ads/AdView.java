// Stand-in for the ad SDK's banner view: no ad service is reached here, so it stays an empty
// banner. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request; with no ad service there is no ad to show. */
    public void loadAd(AdRequest request) {
    }
}
