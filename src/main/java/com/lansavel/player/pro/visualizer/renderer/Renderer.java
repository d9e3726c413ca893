/*
 * The two drawing calls VisualizerView can make on any renderer it is given, one for each kind of
 * capture, each with the canvas and the rectangle to draw in.
 */
package com.lansavel.player.pro.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.lansavel.player.pro.visualizer.FftData;
import com.lansavel.player.pro.visualizer.WaveformData;

/**
 * Draws Visualizer captures for VisualizerView, inside the rectangle it is given.
 */
public interface Renderer
{
    void render(Canvas canvas, WaveformData data, Rect rect);

    void render(Canvas canvas, FftData data, Rect rect);
}
