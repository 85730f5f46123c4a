/*
 * Keeps one recording at a time in a shared instance. recorder is non-null exactly while a
 * recording runs, and startRecord, stopRecord and cancelRecord all check it first, so a repeated
 * call does nothing. The ticker runs on a main-thread handler, and release removes it and frees
 * the recorder on every path that ends a recording.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone with MediaRecorder into a file in the app's cache. While recording it
 * reports the duration and a volume level (1 to 7) every 100 ms; a recording shorter than one
 * second is too short and, like a cancelled one, its file is removed.
 */
public final class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private static final long MIN_DURATION = 1000;
    private static final long TICK = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before startRecord, since every path calls it without a null check.
     */
    private AudioRecordListener listener;
    public MediaRecorder recorder;
    private File file;
    private long startTime;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // Integer arithmetic, multiplying before dividing: an amplitude of 16384 gives 1 +
            // 98304 / 32768 = 4, and 0 gives 1.
            listener.onVolumeChanged(1 + 6 * recorder.getMaxAmplitude() / 32768);
            listener.onDurationChanged(SystemClock.uptimeMillis() - startTime);
            // Checked again because a listener callback above may have stopped or cancelled the
            // recording, which sets recorder to null, and the ticker must not be posted again
            // then.
            if (recorder != null) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        file = new File(Utils.getApp().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            // Fires after prepare succeeds but before start, so it can arrive even when start then
            // fails and onError follows.
            listener.onPrepared();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // release copes with a recorder that never started, because it catches the failure of
            // stop.
            release();
            file.delete();
            listener.onError();
            return;
        }
        // Set only after start succeeds, so setup time is not counted in the duration.
        startTime = SystemClock.uptimeMillis();
        listener.onStart();
        handler.postDelayed(ticker, TICK);
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        // Taken before release, so the time spent stopping is not counted. For example, 800 ms is
        // under MIN_DURATION, so the file is deleted and onTooShort is sent.
        long duration = SystemClock.uptimeMillis() - startTime;
        boolean stopped = release();
        if (!stopped) {
            file.delete();
            listener.onError();
        } else if (duration < MIN_DURATION) {
            file.delete();
            listener.onTooShort();
        } else {
            listener.onComplete(file.getPath());
        }
    }

    public void cancelRecord() {
        if (recorder == null) {
            return;
        }
        release();
        file.delete();
        listener.onCancel();
    }

    /**
     * Stops and frees the recorder; false when the recorder failed to stop.
     */
    private boolean release() {
        handler.removeCallbacks(ticker);
        boolean stopped = true;
        try {
            // Throws when the recorder never started or no audio was captured; the recorder is
            // still released below.
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        return stopped;
    }
}
