/*
 * Tests the music side under Robolectric: songs get a file from media() plus a MediaInfo for
 * ShadowMediaPlayer, and MainActivity's tab at index 2 is read row by row, long-clicked for its
 * menu or clicked to start MusicPlayerActivity. The player test builds that activity from the
 * started intent and follows playback, song switching and one visualizer draw. The renderer test
 * checks LineRenderer's points against fixed bytes and bounds.
 */
package com.lansavel.player.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansavel.player.pro.AppHarness;
import com.lansavel.player.pro.MyApplication;
import com.lansavel.player.pro.R;
import com.lansavel.player.pro.model.VideoItem;
import com.lansavel.player.pro.visualizer.FftData;
import com.lansavel.player.pro.visualizer.VisualizerView;
import com.lansavel.player.pro.visualizer.WaveformData;
import com.lansavel.player.pro.visualizer.renderer.LineRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Music tab, the music player with its visualizer and song list, and the renderer. */
public class MusicPlayerTest extends AppHarness
{
    /** A canvas that keeps the points of every drawLines call. */
    static class LineRecorder extends Canvas
    {
        /**
         * Keeps each points array as passed, in call order, and draws nothing since super is never
         * called.
         */
        final List<float[]> lines = new ArrayList<>();

        @Override
        public void drawLines(float[] points, Paint paint)
        {
            lines.add(points);
        }
    }

    /**
     * addMediaInfo lets ShadowMediaPlayer accept the path, since its setDataSource throws for a
     * source with no info registered; 0 is the preparation delay in ms.
     */
    private File song(String name, int duration, String artist, String album) throws Exception
    {
        File file = media("audio", "Music/" + name, duration, artist, album);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    @Test
    public void musicTabListsSongsAndItsMenuShowsRenamesAndDeletes() throws Exception
    {
        song("morning.mp3", 200000, "The Larks", "Daybreak");
        File evening = song("evening.mp3", 185000, "The Owls", "Nightfall");
        MainActivity main = launch();
        ViewGroup list = tab(main, 2, R.id.PhoneVideoList);
        // Rows read name, artist, album and duration: 200000 ms is 200 s, shown as 03:20, and
        // 185000 ms is 03:05.
        assertEquals(Arrays.asList("morning.mp3 | The Larks | Daybreak | 03:20", "evening.mp3 | The Owls | Nightfall | 03:05"), rows(list));

        list.getChildAt(0).performLongClick();
        // Menu item 0 opens a dialog titled with the name without its extension.
        menu(0);
        assertEquals("morning", text(dialog(), R.id.dialog_title));

        list.getChildAt(0).performLongClick();
        // Item 2 deletes after confirm(): the row and the MediaStore audio entry both go, leaving
        // evening.mp3 as row 0.
        menu(2);
        confirm();
        assertEquals(1, rows(list).size());
        assertEquals(1, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        List<VideoItem> songs = ((MyApplication) main.getApplication()).videoItems;
        // The extra is looked up in the application's videoItems, not matched to a fixed number,
        // so it must index evening there whatever that list's order.
        assertEquals(evening.getPath(), songs.get(started.getIntExtra("ITEM_POSITION", -1)).getPath());

        list.getChildAt(0).performLongClick();
        menu(1);
        assertTrue(new File(evening.getParent(), "noon.mp3").createNewFile());
        assertEquals("File name already exists", rename("noon").getError().toString());
        // The extension is kept: typing dawn moves evening.mp3 to dawn.mp3, and the list row
        // follows.
        rename("dawn");
        assertTrue(new File(evening.getParent(), "dawn.mp3").exists() && !evening.exists());
        assertEquals("dawn.mp3", rows(list).get(0).split(" \\| ")[0]);
    }

    @Test
    public void tapPlaysTheSongWithVisualizerAndSongList() throws Exception
    {
        File morning = song("morning.mp3", 200000, "The Larks", "Daybreak");
        File evening = song("evening.mp3", 185000, "The Owls", "Nightfall");
        MainActivity main = launch();
        ViewGroup list = tab(main, 2, R.id.PhoneVideoList);

        list.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MusicPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, started).setup();
        MusicPlayerActivity player = controller.get();
        ShadowMediaPlayer shadowPlayer = shadowOf(player.mediaPlayer);
        assertEquals(DataSource.toDataSource(evening.getPath()), shadowPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());
        assertEquals("evening.mp3", player.getSupportActionBar().getTitle());

        ListView songs = player.findViewById(R.id.song_list);
        assertEquals(Arrays.asList("morning.mp3 | The Larks | Daybreak | 03:20", "evening.mp3 | The Owls | Nightfall | 03:05"), rows(songs));
        ImageView icon = songs.getChildAt(0).findViewById(R.id.imgIcon);
        assertEquals(R.drawable.ic_music_item_place_holder, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // shadowPlayer still belongs to the first MediaPlayer, so switching songs resets that same
        // player to morning.mp3 rather than making a new one.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        assertEquals(DataSource.toDataSource(morning.getPath()), shadowPlayer.getDataSource());
        assertEquals("morning.mp3", player.getSupportActionBar().getTitle());

        VisualizerView visualizerView = player.findViewById(R.id.visualizer);
        // The Visualizer is read from the view's private field because triggerDataCapture must
        // reach that exact instance's shadow.
        Visualizer visualizer = ReflectionHelpers.getField(visualizerView, "visualizer");
        ((ShadowVisualizer) Shadow.extract(visualizer)).triggerDataCapture();
        LineRecorder recorder = new LineRecorder();
        // The view must have a nonzero size after setup, as createBitmap rejects a width or height
        // of 0.
        Canvas screen = new Canvas(Bitmap.createBitmap(visualizerView.getWidth(), visualizerView.getHeight(), Bitmap.Config.ARGB_8888));
        visualizerView.draw(screen);
        ReflectionHelpers.setField(visualizerView, "canvas", recorder);
        visualizerView.draw(screen);
        assertEquals(2, recorder.lines.size());

        controller.pause().stop().destroy();
        // END is the state ShadowMediaPlayer enters after release(), so tearing the activity down
        // must release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowPlayer.getState());
    }

    @Test
    public void rendererDrawsWaveformAndFftInsideTheBounds()
    {
        Rect bounds = new Rect(10, 20, 110, 70);
        byte[] wave = new byte[128];
        byte[] fft = new byte[128];
        for (int i = 0; i < wave.length; i++)
        {
            // i * 2 wraps past 127, so the bytes run 0 to 126 then -128 to -2, read unsigned as
            // 128 to 254.
            wave[i] = (byte) (i * 2);
            fft[i] = (byte) (i % 2 == 0 ? 127 : -128);
        }
        LineRecorder recorder = new LineRecorder();
        new LineRenderer().render(recorder, new WaveformData(wave), bounds);
        new LineRenderer().render(recorder, new FftData(fft), bounds);

        // Four floats per line: 128 samples give 127 segments, and 64 FFT pairs give 63 bars.
        assertEquals(127 * 4, recorder.lines.get(0).length);
        assertEquals(63 * 4, recorder.lines.get(1).length);
        for (float[] points : recorder.lines)
        {
            for (int i = 0; i < points.length; i += 2)
            {
                assertTrue(points[i] >= 10 && points[i] <= 110 && points[i + 1] >= 20 && points[i + 1] <= 70);
            }
        }
        // Sample 0 is 0, the bottom; sample 64 is 128, silence, in the middle.
        assertEquals(70f, recorder.lines.get(0)[1], 0.01f);
        // Index 64 * 4 + 1 is the first y of segment 64, starting at sample 64.
        assertEquals(45f, recorder.lines.get(0)[64 * 4 + 1], 0.2f);
        // Every FFT bar here has a magnitude above 128, so it fills the height.
        assertEquals(20f, recorder.lines.get(1)[3], 0.01f);
    }
}
