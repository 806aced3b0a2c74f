// Stand-in for the ad SDK's entry point: no ad service is started here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
