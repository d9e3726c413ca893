// Stand-in for the ad service's view factory (com.facebook.ads), which is not rebuilt here: it
// renders any ad as an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView
{
    /**
     * Only HEIGHT_300 is defined; the library's Type has more heights.
     */
    public enum Type
    {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type)
    {
        return new View(context);
    }
}
