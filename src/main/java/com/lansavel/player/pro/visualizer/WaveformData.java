/*
 * Wraps one waveform capture array, keeping the same array unchanged.
 */
package com.lansavel.player.pro.visualizer;

/**
 * Holds android.media.visualizer Waveform data
 */
public class WaveformData
{
    public byte[] data;

    public WaveformData(byte[] waveform)
    {
        data = waveform;
    }
}
