/*
 * Implements Renderer with two fixed paints: cyan lines for the waveform and wider orange strokes
 * for the FFT. Each method fills one array of line coordinates, four floats per line, and draws it
 * with a single drawLines call.
 */
package com.lansavel.player.pro.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lansavel.player.pro.visualizer.FftData;
import com.lansavel.player.pro.visualizer.WaveformData;

/**
 * Draws the waveform as a line across the rectangle and the FFT as one bar per frequency, rising
 * from the rectangle's bottom.
 */
public class LineRenderer implements Renderer
{
    private final Paint wavePaint = new Paint();
    private final Paint fftPaint = new Paint();

    public LineRenderer()
    {
        wavePaint.setColor(Color.rgb(0, 200, 255));
        wavePaint.setStrokeWidth(2f);
        wavePaint.setAntiAlias(true);
        fftPaint.setColor(Color.rgb(255, 140, 0));
        fftPaint.setStrokeWidth(4f);
    }

    /**
     * Samples are unsigned 8-bit: 128 is silence and sits in the middle, 255 at the top.
     */
    @Override
    public void render(Canvas canvas, WaveformData data, Rect rect)
    {
        // One segment joins each pair of neighbouring samples, so n samples give n - 1 lines, and
        // a single sample gives none.
        int segments = data.data.length - 1;
        float[] points = new float[segments * 4];
        for (int i = 0; i < segments; i++)
        {
            // x spreads the segments evenly: with a width of 100 and 4 segments, segment 1 runs
            // from 25 to 50.
            points[i * 4] = rect.left + rect.width() * i / (float) segments;
            // The & 0xFF turns Java's signed byte into 0 to 255. The byte -128 becomes 128 and
            // lands near the middle; the byte -1 becomes 255 and reaches the top.
            points[i * 4 + 1] = rect.bottom - rect.height() * (data.data[i] & 0xFF) / 255f;
            points[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) segments;
            points[i * 4 + 3] = rect.bottom - rect.height() * (data.data[i + 1] & 0xFF) / 255f;
        }
        canvas.drawLines(points, wavePaint);
    }

    /**
     * Bytes 0 and 1 are the real parts at 0 Hz and at half the sampling rate; after them come a
     * real and an imaginary byte for each frequency in between, which get a bar each. A magnitude
     * of 128 or more fills the height.
     */
    @Override
    public void render(Canvas canvas, FftData data, Rect rect)
    {
        // Two bytes per bar, less the first pair: 1024 bytes give 511 bars.
        int bars = data.data.length / 2 - 1;
        float[] points = new float[bars * 4];
        for (int k = 1; k <= bars; k++)
        {
            // These bytes are read signed, and the bar's height comes from the pair's distance
            // from zero: (30, 40) gives 50, about 39% of the height.
            float magnitude = (float) Math.hypot(data.data[2 * k], data.data[2 * k + 1]);
            // Centres each bar in its slot: with 4 bars on a width of 100, bar 1 stands at 12.5.
            float x = rect.left + rect.width() * (k - 0.5f) / bars;
            points[(k - 1) * 4] = x;
            points[(k - 1) * 4 + 1] = rect.bottom;
            points[(k - 1) * 4 + 2] = x;
            points[(k - 1) * 4 + 3] = rect.bottom - rect.height() * Math.min(1f, magnitude / 128f);
        }
        canvas.drawLines(points, fftPaint);
    }
}
