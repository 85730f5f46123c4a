/*
 * Checks two shared singletons and one view. CallAbilityFactory picks a call listener and engine
 * from the last requested type, and LiveEngineHandler reports activity from the bound engine.
 * AudioPlayingView sizes its bars from the voice length and tracks playback progress. The factory
 * and handler are INSTANCE objects, so their state carries from call to call within a test.
 */
package com.lorbedor.im.chat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lorbedor.call.CallAbilityFactory;
import com.lorbedor.call.CallAbilityListenerImpl;
import com.lorbedor.call.CallAbilityLivekitImpl;
import com.lorbedor.call.engine.zego.ZegoEngineImpl;
import com.lorbedor.im.chat.view.audio.AudioPlayingView;
import com.lorbedor.live.engine.LiveEngineHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnginesAndWaveformTest {

    @Test
    public void callEngineFollowsTheLastType() {
        // Type "0" gives the LiveKit listener and no separate engine. Type "1" then gives
        // CallAbilityListenerImpl and a Zego engine.
        assertTrue(CallAbilityFactory.INSTANCE.getCallAbilityListener("0", 1) instanceof CallAbilityLivekitImpl);
        assertNull(CallAbilityFactory.INSTANCE.getCallEngine());
        assertTrue(CallAbilityFactory.INSTANCE.getCallAbilityListener("1", 7) instanceof CallAbilityListenerImpl);
        assertTrue(CallAbilityFactory.INSTANCE.getCallEngine() instanceof ZegoEngineImpl);
        // Each getCallEngine call builds a new engine object.
        assertNotSame(CallAbilityFactory.INSTANCE.getCallEngine(), CallAbilityFactory.INSTANCE.getCallEngine());
        // An unknown type returns null for both the listener and the engine, and sets the current
        // type to "-1".
        assertNull(CallAbilityFactory.INSTANCE.getCallAbilityListener("9", 1));
        assertNull(CallAbilityFactory.INSTANCE.getCallEngine());
        assertEquals("-1", CallAbilityFactory.INSTANCE.getCurrentCallEngineType());
    }

    @Test
    public void liveEngineBindUnbindActive() {
        assertFalse(LiveEngineHandler.INSTANCE.isEngineActive());
        // isEngineActive asks the bound lambda on each call, and binding null counts as inactive.
        LiveEngineHandler.INSTANCE.bindLiveEngine(() -> true);
        assertTrue(LiveEngineHandler.INSTANCE.isEngineActive());
        LiveEngineHandler.INSTANCE.bindLiveEngine(() -> false);
        assertFalse(LiveEngineHandler.INSTANCE.isEngineActive());
        LiveEngineHandler.INSTANCE.bindLiveEngine(null);
        assertFalse(LiveEngineHandler.INSTANCE.isEngineActive());
    }

    private AudioPlayingView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attributes give 4 px bars with 6 px gaps, 4 bars to start, a red top colour and a green
        // bottom colour.
        return new AudioPlayingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pointer_width, "4px").addAttribute(R.attr.pointer_padding, "6px")
                .addAttribute(R.attr.pointer_num, "4").addAttribute(R.attr.pointer_top_color, "#ff0000")
                .addAttribute(R.attr.pointer_bottom_color, "#00ff00").build());
    }

    @Test
    public void waveformBarsProgressWidthAndColours() {
        AudioPlayingView v = view();
        assertEquals(4, v.barCount);
        // Pairs of seconds and expected bar counts: 0 s gives 3, 15 s gives 12, and 60 s or more
        // caps at 25.
        int[][] buckets = {{0, 3}, {1, 3}, {2, 5}, {4, 7}, {5, 9}, {15, 12}, {29, 15}, {30, 18}, {45, 20}, {59, 23}, {60, 25}, {300, 25}};
        for (int[] b : buckets) {
            assertEquals(b[1], v.generateBars(b[0]).size());
            // setVoiceLength sets barCount to the same count that generateBars returns for that
            // length.
            v.setVoiceLength(b[0]);
            assertEquals(b[1], v.barCount);
        }
        assertTrue(v.bars.get(0).getHeight() > 0);
        // After the last bucket (300 s, 25 bars), the measured width is 25 × (4 + 6) = 250. The
        // AT_MOST limit of 10 does not cap it.
        v.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(25 * 10, v.getMeasuredWidth());

        // A 10-second clip with the 12 bars of generateBars(15).
        v.setVoiceData(10, v.generateBars(15));
        // Progress before startPlaying leaves playedBars at 0.
        v.updateProgress(3);
        assertEquals(0, v.playedBars);
        v.startPlaying();
        // While playing, the base paint takes the bottom colour (green) and played bars the top
        // colour (red). stopPlaying puts the base paint back to red.
        assertEquals(Color.GREEN, v.barPaint.getColor());
        assertEquals(Color.RED, v.playedPaint.getColor());
        v.updateProgress(3);
        // Three of 10 seconds over 12 bars gives 12 × 3 / 10 = 3.6, shown as 3. Progress of 50 is
        // capped at all 12.
        assertEquals(3, v.playedBars);
        v.updateProgress(50);
        assertEquals(12, v.playedBars);
        v.stopPlaying();
        assertEquals(Color.RED, v.barPaint.getColor());
        v.updateProgress(5);
        // After stopPlaying, progress updates leave the played count unchanged.
        assertEquals(12, v.playedBars);
        v.startPlaying();
        // Replaces the set with 3 bars for a 2-second clip; after a draw, playedBars is 3, all
        // bars of the new set.
        v.updateBars(2, v.generateBars(1));
        v.onDraw(new Canvas());
        assertEquals(3, v.playedBars);
    }
}
