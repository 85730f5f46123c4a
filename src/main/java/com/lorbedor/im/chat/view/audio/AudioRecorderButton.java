/*
 * Turns a press-and-hold gesture into a voice recording driven by the shared AudioRecordManager. A
 * press asks PermissionHelper for permission, and recording starts on the grant only if the finger
 * is still down. Sliding more than 150 px above the button marks the gesture for cancelling, and
 * release then cancels or stops. The manager reports back through recordCallback, which animates
 * the microphone icon, updates the time label, stops at maxDuration, and ends with a reset to
 * state 5 and a FinishListener call. stopSent ensures each press sends a stop or cancel at most
 * once, whether the release or the length limit comes first.
 */
package com.lorbedor.im.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.LogUtils;
import com.lorbedor.im.chat.R;

import java.util.List;

import unnamed.AudioRecordListener;
import unnamed.AudioRecordManager;
import unnamed.PermissionHelper;

public class AudioRecorderButton extends AppCompatButton {
    public StateListener stateListener;  //录音状态监听器
    public FinishListener finishListener;//录音完成监听器
    public VoicePlayingIcon voiceIcon;      //麦克风动态图标
    public TextView timeView;
    /**
     * Codes used here: 1 at start, 2 once recording starts, 3 while dragging within range, 4 while
     * dragged past the cancel line, 5 after any reset; stateListener receives each change.
     */
    public int state = 1;        //当前按钮状态（未录音/录音中/取消录音）
    /**
     * Compared with the duration from onDurationChanged, which updateTimeText divides by 1000
     * before showing; 60200 would show as 60.
     */
    public long maxDuration = 60200;
    /**
     * True between a press and its release; onGranted checks it so that a release before the grant
     * starts no recording.
     */
    public boolean pressed = false;
    /**
     * Result of the latest permission request; move and release do nothing until it is true.
     */
    public boolean granted = false;

    public boolean stopSent = false;   //防重复发送

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // recordCallback is a field initializer, which runs before this constructor body, so the
        // listener passed here is already built.
        AudioRecordManager.getInstance().setRecordListener(recordCallback);
    }

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecordListener recordCallback = new AudioRecordListener() {
        @Override
        public void onStart() {
            LogUtils.dTag("AudioRecorderButton", "录制开始");
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (voiceIcon != null) {
                voiceIcon.animate(volume);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            LogUtils.dTag("AudioRecorderButton", "录制时间" + duration);
            updateTimeText(duration);
            // Reaching the limit stops recording once; the later release finds stopSent set and
            // sends nothing more.
            if (duration >= maxDuration && !stopSent) {
                stopSent = true;
                AudioRecordManager.getInstance().stopRecord();    //录音时长拉满后自动结束录音
            }
        }

        @Override
        public void onTooShort() {
            LogUtils.dTag("AudioRecorderButton", "录制时间太短");
            notifyFinish(true);
        }

        @Override
        public void onComplete(String filePath) {
            LogUtils.dTag("AudioRecorderButton", "录制完成路径：" + filePath);
            // The button resets before the listener gets the file path.
            resetState();
            if (finishListener != null) {
                finishListener.onRecordComplete(filePath);
            }
        }

        @Override
        public void onError() {
            LogUtils.dTag("AudioRecorderButton", "录制错误");
            notifyError();
        }

        @Override
        public void onCancel() {
            LogUtils.dTag("AudioRecorderButton", "录制取消");
            // A manager cancel and a too-short recording both end in onFinish, told apart by
            // tooShort; FinishListener.onCancel is reached only when permission is denied.
            notifyFinish(false);
        }

        @Override
        public void onPrepared() {

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets the default handling and never records.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        // Y is measured from the view's top, so it goes negative once the finger is above the
        // button.
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                pressed = true;
                stopSent = false;   //重置发送标记
                //开始录音申请权限
                PermissionHelper.request(new PermissionHelper.Callback() {
                    @Override
                    public void onGranted(@NonNull List<String> grantedList) {
                        granted = true;
                        if (pressed) {
                            setState(2);
                            AudioRecordManager.getInstance().startRecord();    //开始录音
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedList, @NonNull List<String> doNotAskAgainList) {
                        granted = false;
                        notifyCancel();
                        super.onDenied(deniedList, doNotAskAgainList);
                    }
                });
                // Returning true claims the gesture, so the move and release events reach this
                // view.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                //根据手指位置切换状态
                if (granted && pressed) {
                    // Example: y = -200 gives -50, past the line, so state 4; y = -100 gives 50,
                    // so state 3.
                    if (y + 150 < 0) {
                        setState(4);
                    } else {
                        setState(3);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // Cleared first, so a permission grant that arrives after release does not start
                // recording.
                pressed = false;
                if (granted && !stopSent) {
                    stopSent = true;    //防重复
                    // Release cancels only past the same 150 px above the top edge as state 4, so
                    // y = -50, while state 3 is showing, still sends.
                    if (y + 150 < 0) {
                        AudioRecordManager.getInstance().cancelRecord();
                    } else {
                        AudioRecordManager.getInstance().stopRecord();
                    }
                }
                break;
            }
        }
        // Move and release events are also passed to the default button handling.
        return super.onTouchEvent(event);
    }

    //===============状态===================
    public interface StateListener {
        void onStateChanged(int newState);
    }

    public void setChangeStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * The state is stored before the listener is called, so a listener that reads state sees the
     * new value.
     */
    public final void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Also clears pressed, which ends the gesture for the permission callback and move handling.
     */
    public final void resetState() {
        pressed = false;
        setState(5);
    }

    //===============通知===================
    //录音完成
    public interface FinishListener {
        //录音完成，文件路径
        void onRecordComplete(String filePath);

        //录音取消
        void onCancel();

        //录音未完成，tooShort为true表示时长太短
        void onFinish(boolean tooShort);

        //录音错误
        void onError();
    }

    public void setAudioFinishRecorderListener(FinishListener listener) {
        finishListener = listener;
    }

    /**
     * Each notify method resets the button first, so listeners see state 5.
     */
    public final void notifyFinish(boolean tooShort) {
        resetState();
        if (finishListener != null) {
            finishListener.onFinish(tooShort);
        }
    }

    public final void notifyCancel() {
        resetState();
        if (finishListener != null) {
            finishListener.onCancel();
        }
    }

    public final void notifyError() {
        resetState();
        if (finishListener != null) {
            finishListener.onError();
        }
    }

    //===============录音动效（语音图标）===================
    //设置麦克风动态图标
    public void setVoiceImage(VoicePlayingIcon voiceView) {
        this.voiceIcon = voiceView;
    }

    public void setVoiceLength(TextView textView) {
        this.timeView = textView;
    }

    public final void updateTimeText(long time) {
        if (timeView != null) {
            // Integer division by 1000 cuts the time to a whole number: 1999 gives 1, which is
            // formatted into the audio_length string.
            String text = getResources().getString(R.string.audio_length, "" + time / 1000L);
            timeView.setText(text);
        }
    }
}
