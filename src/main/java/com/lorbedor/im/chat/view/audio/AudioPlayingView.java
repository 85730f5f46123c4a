/*
 * Draws a row of vertical bars with random heights that stands for a voice clip, and tints the
 * leading bars as playback advances. The clip length, given through setVoiceLength, setVoiceData
 * or updateBars, sets the bar count. The bar count fixes the measured width, and onLayout fixes
 * the baseline bottomY that onDraw grows every bar up from. Between startPlaying and stopPlaying,
 * updateProgress turns a progress value into playedBars, and onDraw paints that many bars in
 * playedPaint over the base bars in barPaint. The paints' colours swap so that idle bars show in
 * topColor and, while playing, only the played part does.
 */
package com.lorbedor.im.chat.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorbedor.im.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class AudioPlayingView extends View {
    public float maxHeight;//指标最大高度
    public float pointerWidth; //指标宽度
    public float pointerPadding; //指标间距
    public int bottomColor; //指标底部颜色
    public int topColor;       //指标顶部颜色(播放过的指标颜色)
    /**
     * Baseline in pixels that every bar is drawn up from; it stays zero until onLayout runs.
     */
    public float bottomY;
    public Paint barPaint;       //指标paint
    /**
     * onDraw walks this list, so its size, not barCount, decides how many bars appear.
     */
    public List<PlayingBar> bars;
    /**
     * Sizes the measured width and scales progress; the voice setters set it equal to bars.size().
     */
    public int barCount = 7;
    public float cursorX;
    public Timer timer;
    public Paint playedPaint;
    public boolean playing = false;//是否正在播放
    public int voiceLength = 0;    //录音总时长
    public int elapsed = 0;//已播放时长
    /**
     * Example: 12 bars over a length of 15 gives 0.8.
     */
    public float progressRatio = 0; //每单位时长对应的指标数
    /**
     * Kept within 0..barCount by updateProgress and updateBars, since onDraw reads bars up to this
     * index.
     */
    public int playedBars = 0;//已播放的指标

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each get call falls back to the given default when the attribute is absent; dimension
        // defaults are in pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = ta.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = ta.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = ta.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        maxHeight = ta.getDimension(R.styleable.AudioPlayingView_pointer_max_height,5);
        pointerPadding = ta.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        // pointer_num only affects the width measured before any voice setter replaces barCount.
        barCount = ta.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        ta.recycle();
        initPaints();
    }

    /**
     * Reads the same attributes as the two-argument constructor; defStyleAttr is only passed on to
     * super.
     */
    public AudioPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = ta.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = ta.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = ta.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        maxHeight = ta.getDimension(R.styleable.AudioPlayingView_pointer_max_height,5);
        pointerPadding = ta.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        barCount = ta.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        ta.recycle();
        initPaints();
    }

    public AudioPlayingView(Context context) {
        this(context, null);
    }

    //生成一组随机高度的播放指标
    public List<PlayingBar> generateBars(int duration) {
        // The bar count grows in steps with the duration, using the same table as setVoiceLength:
        // 2 gives 5 bars, 7 gives 9, 45 gives 20, and 0 or any negative value gives 3.
        List<PlayingBar> list = new ArrayList<>();
        int count;
        if (duration <= 1) {
            count = 3;
        } else if (duration == 2) {
            count = 5;
        } else if (duration < 5) {
            count = 7;
        } else if (duration < 10) {
            count = 9;
        } else if (duration < 20) {
            count = 12;
        } else if (duration < 30) {
            count = 15;
        } else if (duration < 40) {
            count = 18;
        } else if (duration < 50) {
            count = 20;
        } else if (duration < 60) {
            count = 23;
        } else {
            count = 25;
        }
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // nextInt(10) + 1 is 1..10, so each height is from a tenth to all of maxHeight; with
            // maxHeight 40, a draw of 3 gives 16.
            float height = (float) ((random.nextInt(10) + 1) * 0.1 * maxHeight);
            PlayingBar bar = new PlayingBar(height);
            list.add(bar);
        }
        return list;
    }

    //根据播放进度更新已播放的指标数
    public void updateProgress(int progress) {
        // Progress is ignored unless startPlaying has run since the last voice setter or
        // stopPlaying.
        if (!playing) {
            return;
        }
        // Clamping keeps rate at most 1.
        if (progress > voiceLength) {
            progress = voiceLength;
        }
        float rate = (float) progress / voiceLength;
        // The cast rounds down: progress 4 of voiceLength 10 with 9 bars gives 3.6, so 3 bars show
        // as played.
        playedBars = (int) (barCount * rate);
        if (playedBars >= barCount) {
            playedBars = barCount;
        }
        invalidate();
    }

    /**
     * Clears the playback counters and returns the base paint to topColor, the idle look; it does
     * not invalidate by itself.
     */
    public void resetProgress() {
        elapsed = 0;
        progressRatio = 0;
        playedBars = 0;
        barPaint.setColor(topColor);
    }

    public void setVoiceLength(int voiceLength) {
        // A zero length becomes 1 so the later divisions by voiceLength stay finite; negative
        // values pass through unchanged.
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        // Drops any playback, so updateProgress ignores calls until startPlaying runs again.
        playing = false;
        this.voiceLength = voiceLength;
        resetProgress();
        if (voiceLength <= 1) {
            barCount = 3;
        } else if (voiceLength == 2) {
            barCount = 5;
        } else if (voiceLength < 5) {
            barCount = 7;
        } else if (voiceLength < 10) {
            barCount = 9;
        } else if (voiceLength < 20) {
            barCount = 12;
        } else if (voiceLength < 30) {
            barCount = 15;
        } else if (voiceLength < 40) {
            barCount = 18;
        } else if (voiceLength < 50) {
            barCount = 20;
        } else if (voiceLength < 60) {
            barCount = 23;
        } else {
            barCount = 25;
        }
        // Example: voiceLength 15 gives 12 bars and a ratio of 0.8.
        progressRatio = (float) barCount / voiceLength;
        bars.clear();
        Random random = new Random();
        for (int i = 0; i < barCount; i++) {
            // Heights scale with maxHeight, as in generateBars, so they show before the first layout.
            float height = (float) ((random.nextInt(10) + 1) * 0.1 * maxHeight);
            PlayingBar bar = new PlayingBar(height);
            bars.add(bar);
        }
        // The new bar count changes the width from onMeasure, so a layout pass is needed, not just
        // a redraw.
        requestLayout();
    }

    /**
     * Like setVoiceLength, but the caller's bars decide the count instead of the duration table;
     * their contents are copied into the view's own list.
     */
    public void setVoiceData(int voiceLength, List<PlayingBar> bars) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        playing = false;
        this.voiceLength = voiceLength;
        resetProgress();
        this.barCount = bars.size();
        progressRatio = (float) barCount / voiceLength;
        this.bars.clear();
        this.bars.addAll(bars);
        requestLayout();
    }

    /**
     * Swaps in new bars and a new length but leaves playing and the paint colours alone, so an
     * ongoing playback keeps its tint.
     */
    public void updateBars(int voiceLength, List<PlayingBar> bars) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        this.voiceLength = voiceLength;
        this.barCount = bars.size();
        // Capped at the new barCount so onDraw never reads past the bar list.
        if (playedBars > barCount) {
            playedBars = barCount;
        }
        progressRatio = (float) barCount / voiceLength;
        this.bars.clear();
        this.bars.addAll(bars);
        requestLayout();
    }

    /**
     * Base bars switch to bottomColor and played bars are painted in topColor, so the played part
     * stands out.
     */
    public void startPlaying() {
        playing = true;
        barPaint.setColor(bottomColor);
        playedPaint.setColor(topColor);
        invalidate();
    }

    /**
     * playedBars is kept, but onDraw only paints the overlay while playing, so all bars return to
     * topColor.
     */
    public void stopPlaying() {
        playing = false;
        barPaint.setColor(topColor);
        invalidate();
    }

    /**
     * The constructors call this, and it also creates bars, so the setters and onDraw can use the
     * list from the start; final stops a subclass from overriding it while construction is still
     * running.
     */
    public final void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(topColor);//默认设置顶部颜色
        bars = new ArrayList<>();

        playedPaint = new Paint();
        playedPaint.setAntiAlias(true);
        timer = new Timer();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is one bar plus one gap per bar, plus horizontal padding, and the width spec is
        // not used; 7 bars of 5 px with 5 px gaps and no padding give 70. Height comes from
        // super.onMeasure.
        int width = (int) (barCount * (pointerWidth + pointerPadding) + getPaddingStart() + getPaddingEnd());
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bars hang upward from this line, so each bar's top is bottomY minus its height.
        bottomY = getHeight() - getPaddingBottom();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar starts at the left padding, and the cursor moves on by bar width plus gap.
        cursorX = getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            float cornerRadius = 2.5f;
            // The 2.5 px corner radius is fixed and does not change with pointerWidth.
            canvas.drawRoundRect(cursorX, bottomY - bars.get(i).getHeight(), cursorX + pointerWidth, bottomY, cornerRadius, cornerRadius, barPaint);
            cursorX += pointerWidth + pointerPadding;
        }
        // The overlay redraws the first playedBars bars at the same positions and heights, as
        // plain rectangles, on top of the rounded base bars.
        if (playing) {
            if (playedBars > 0) {
                cursorX = getPaddingLeft();
                for (int i = 0; i < playedBars; i++) {
                    canvas.drawRect(cursorX, bottomY - bars.get(i).getHeight(), cursorX + pointerWidth, bottomY, playedPaint);
                    cursorX += pointerWidth + pointerPadding;
                }
            }
        }
    }

    /*播放指标*/
    public class PlayingBar {
        /**
         * Height in pixels above bottomY. PlayingBar is an inner class, so outside code creates
         * one through a view instance.
         */
        public float height;   //指标高度

        public PlayingBar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }
    }
}
