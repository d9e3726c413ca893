package com.lansavel.player.pro.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.lansavel.player.pro.visualizer.renderer.Renderer;

import java.util.HashSet;
import java.util.Set;

/**
 * Renderers draw into an offscreen bitmap that persists between frames. Each frame multiplies it
 * by a near-white colour, so older drawings darken gradually and leave trails.
 */
public class VisualizerView
        extends View
{
    private byte[] waveform;
    private byte[] fft;
    private Rect bounds = new Rect();
    private Paint fadePaint = new Paint();
    private Paint multiplyPaint = new Paint();
    private Visualizer visualizer;
    private Set<Renderer> listeners;

    Bitmap buffer;
    Canvas canvas;

    boolean clearPending = false;

    public VisualizerView(Context context)
    {
        this(context, null, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        setup();
    }

    private void setup()
    {
        waveform = null;
        fft = null;
        // Alpha 122 of 255 is about 0.48.
        fadePaint.setColor(Color.argb(122, 255, 255, 255)); // 50% Fade rate
        // Alpha 238 of 255 is about 0.93, so about 7% of the old image's brightness is lost per
        // frame.
        multiplyPaint.setColor(Color.argb(238, 255, 255, 255)); // 93% Glow rate
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        listeners = new HashSet<>();
    }

    /**
     * Links the visualizer to a player
     * @param player - MediaPlayer instance to link to
     */
    public void linkPlayer(MediaPlayer player)
    {
        if (player == null)
        {
            throw new NullPointerException("Cannot link to null MediaPlayer");
        }
        // A Visualizer linked before is released, so that its native effect is freed.
        if (visualizer != null)
        {
            visualizer.release();
        }
        visualizer = new Visualizer(player.getAudioSessionId());
        // Index 1 of the range is the largest allowed capture size, which gives the most samples
        // per capture.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener()
        {
            @Override
            public void onFftDataCapture(Visualizer v, byte[] data, int samplingRate)
            {
                updateFft(data);
            }

            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] data, int samplingRate)
            {
                updateWaveform(data);
            }
        };
        // Captures at half the maximum rate, with both the waveform and the FFT callbacks enabled.
        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
        // MediaPlayer keeps one completion listener, so this replaces any listener already set on
        // the player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // Capture stops when playback completes. Linking again creates a new Visualizer.
                visualizer.setEnabled(false);
            }
        });
    }

    /**
     * Adds a renderer that draws waveform or FFT data.
     * @param listener A Renderer instance
     */
    public void addListener(Renderer listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    /**
     * Notify the VisualizerView that new waveform data is available
     * @param waveform a Visualizer waveform capture array
     */
    public void updateWaveform(byte[] waveform)
    {
        // Only the latest array is kept. Several captures between frames result in one draw of the
        // newest data.
        this.waveform = waveform;
        invalidate();
    }

    /**
     * Notify the VisualizerView that new FFT data is available
     * @param fft an fft array
     */
    public void updateFft(byte[] fft)
    {
        this.fft = fft;
        invalidate();
    }

    /**
     * Draw the view
     * @param canvas a Canvas object to draw to.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Set the drawing bounds to the view size
        bounds.set(0, 0, getWidth(), getHeight());
        // Create the buffer if needed
        if (buffer == null || buffer.getWidth() != canvas.getWidth() || buffer.getHeight() != canvas.getHeight())
        {
            // The buffer is created at the size of the canvas drawn, again when that size changes,
            // and keeps earlier frames for the trail effect.
            buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            this.canvas = null;
        }
        // Create a new Canvas if needed
        if (this.canvas == null)
        {
            this.canvas = new Canvas(buffer);
        }

        // Every renderer gets each data type, once that type has arrived. The set has no defined
        // iteration order.
        if (waveform != null)
        {
            WaveformData data = new WaveformData(waveform);
            for (Renderer visualizerListener : listeners)
            {
                visualizerListener.render(this.canvas, data, bounds);
            }
        }
        if (fft != null)
        {
            FftData data = new FftData(fft);
            for (Renderer visualizerListener : listeners)
            {
                visualizerListener.render(this.canvas, data, bounds);
            }
        }
        // Draw the buffer
        this.canvas.drawPaint(multiplyPaint); // Responsible for the fancy glow effect
        if (clearPending)
        {
            // Reset before fading, so each request fades the buffer exactly once.
            clearPending = false;
            this.canvas.drawPaint(fadePaint);
        }

        // The identity matrix draws the buffer unscaled at the top-left corner.
        canvas.drawBitmap(buffer, new Matrix(), null);
    }
}
