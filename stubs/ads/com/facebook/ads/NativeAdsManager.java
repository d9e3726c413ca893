// Stand-in for the ad service's ad loader (com.facebook.ads), which is not rebuilt here. The app
// never asks it to load, so it serves no ads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager
{
    /**
     * Ignores all three arguments and has no loadAds, unlike the library's manager.
     */
    public NativeAdsManager(Context context, String placementId, int adCount)
    {
    }
}
