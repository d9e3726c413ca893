// Stand-in for the ad service's native ad (com.facebook.ads), which is not rebuilt here. Nothing in
// the app loads ads, so no instance is ever made and no ad row shows.
package com.facebook.ads;

/**
 * Has no members, unlike the library's NativeAd.
 */
public class NativeAd
{
}
