// Stand-in for the device's audio effect limits, part of the host (Robolectric): its
// ShadowVisualizer gives no capture size range and a maximum capture rate of 0, so this shadow
// answers them as a device would.
package com.lansavel.player.pro.standin;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class ShadowVisualizerLimits extends ShadowVisualizer
{
    @Implementation
    protected static int[] getCaptureSizeRange()
    {
        // Fixed here, where a device's Visualizer asks its audio framework.
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate()
    {
        return 20000;
    }
}
