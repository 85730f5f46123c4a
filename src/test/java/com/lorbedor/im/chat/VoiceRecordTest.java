/*
 * Exercises AudioRecorderButton with synthetic touch events in a plain activity, wired to a
 * VoicePlayingIcon for level bars and a TextView for elapsed seconds. setUp records every state
 * change and finish callback into states and events, so each test checks what the button reported
 * and in what order. Time moves by advancing the main looper's clock rather than by sleeping. The
 * AudioRecordManager singleton's recorder field shows whether a recording is open.
 */
package com.lorbedor.im.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;
import com.lorbedor.im.chat.view.audio.AudioRecorderButton;
import com.lorbedor.im.chat.view.audio.VoicePlayingIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioRecordManager;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    /**
     * Both lists keep filling across several presses within one test, so later assertions include
     * earlier entries.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private AppCompatActivity activity;
    private AudioRecorderButton button;
    private VoicePlayingIcon icon;
    private TextView time;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        button = new AudioRecorderButton(activity);
        icon = new VoicePlayingIcon(activity);
        time = new TextView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(button, 300, 100);
        root.addView(icon, 100, 40);
        root.addView(time);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        button.setVoiceImage(icon);
        button.setVoiceLength(time);
        button.setChangeStateListener(states::add);
        button.setAudioFinishRecorderListener(new AudioRecorderButton.FinishListener() {
            public void onRecordComplete(String filePath) {
                events.add(new File(filePath).exists() ? "complete" : "complete without file");
            }

            public void onCancel() {
                events.add("cancel");
            }

            public void onFinish(boolean tooShort) {
                events.add(tooShort ? "too short" : "finish");
            }

            public void onError() {
                events.add("error");
            }
        });
    }

    private void touch(int action, float y) {
        // Only y varies and x stays at 10. A negative y lies above the button's top edge.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private void press(boolean granted) {
        if (granted) {
            // Without the grant a press raises a permission request instead of recording.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        touch(MotionEvent.ACTION_DOWN, 10);
    }

    /**
     * Advances the looper's clock, so posted ticks and timers run as if that much time had passed.
     */
    private static void hold(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pressHoldAndRelease() {
        press(true);
        // A granted press reports exactly one state, 2, and opens the recorder.
        assertEquals(List.of(2), states);
        assertNotNull(AudioRecordManager.getInstance().recorder);
        // At 2950 ms the label reads "2s", so elapsed seconds are shown truncated.
        hold(2950);
        assertEquals("2s", time.getText().toString());
        float content = icon.getHeight() - icon.getPaddingBottom() - icon.getPaddingTop();
        // Bar index 2 should be |sin(2 + 1)| ≈ 0.141 of the icon's inner height, that is, its
        // height minus top and bottom padding.
        assertEquals(Math.abs(Math.sin(2 + 1)) * content, icon.bars.get(2).getHeight(), 0.01);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("complete"), events);
        assertEquals(5, button.state);
        assertNull(AudioRecordManager.getInstance().recorder);
    }

    @Test
    public void slideUpCancelsAndShortPressIsTooShort() {
        press(true);
        touch(MotionEvent.ACTION_MOVE, -200);
        touch(MotionEvent.ACTION_MOVE, -100);
        // After the initial 2, sliding to -200 reports 4 and sliding back to -100 reports 3.
        assertEquals(List.of(2, 4, 3), states);
        // Releasing at -50 immediately after the press counts as too short.
        touch(MotionEvent.ACTION_UP, -50);
        assertEquals(List.of("too short"), events);

        press(true);
        touch(MotionEvent.ACTION_MOVE, -200);
        // Released while still at -200, the button reports finish rather than too short, and the
        // recorder is closed.
        touch(MotionEvent.ACTION_UP, -200);
        assertEquals(List.of("too short", "finish"), events);
        assertNull(AudioRecordManager.getInstance().recorder);

        press(true);
        hold(500);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("too short", "finish", "too short"), events);
        // After these presses no file starting with "voice_" is left in the cache directory.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles((d, n) -> n.startsWith("voice_")).length);
    }

    @Test
    public void stopsOnceAtTheLongestDuration() {
        press(true);
        // Holding past 60 s ends the recording once, at "60s", with a single complete event; the
        // later release adds nothing.
        hold(65000);
        assertEquals(List.of("complete"), events);
        assertEquals("60s", time.getText().toString());
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("complete"), events);
    }

    @Test
    public void refusedPermissionCancels() {
        press(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Denying the permission reports cancel, leaves no recorder open and shows the denial
        // toast. A release afterwards reports nothing more.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("cancel"), events);
        assertNull(AudioRecordManager.getInstance().recorder);
        assertEquals(activity.getString(R.string.permission_record_audio_denied), ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("cancel"), events);
    }
}
