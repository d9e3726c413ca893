package com.lansavel.player.pro.visualizer;

/**
 * Holds android.media.visualizer FFT data
 */
public class FftData
{
    public byte[] data;

    /**
     * Constructs a wrapped fftdata object. This does NOT
     * transform the data.
     * @param fft an FFT array directly from Visualizer to wrap.
     */
    public FftData(byte[] fft)
    {
        // Keeps the reference, so renderers see the caller's array itself.
        data = fft;
    }
}
