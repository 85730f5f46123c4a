/*
 * Draws a level meter of barCount white bars (seven by default) spread across the view's width.
 * onLayout gives the bars random starting heights and spaces them evenly. animate, which
 * AudioRecorderButton calls with each volume reading, reshapes the bars as a sine pattern and
 * redraws.
 */
package com.lorbedor.im.chat.view.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoicePlayingIcon extends View {
    public int barCount = 7;
    public float barWidth = 5.0F;
    public float barSpacing; //矩形之间间距
    public float bottomY;
    public Paint paint;       //麦克风图标
    public float cursorX;
    public List<IconBar> bars;

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VoicePlayingIcon(Context context) {
        super(context);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));    //麦克风图标默认为白色
        bars = new ArrayList<>();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout picks new random heights, from a tenth to all of the height inside the
        // vertical padding, and replaces any shape animate had set.
        bottomY = getHeight() - getPaddingBottom();
        Random random = new Random();
        if (bars != null) {
            bars.clear();
        }
        for (int i = 0; i < barCount; i++) {
            float height = (float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()));
            IconBar bar = new IconBar(height);
            bars.add(bar);
        }
        // The gaps share the width left after the bars: a width of 100 with no padding and 7 bars
        // of 5 px gives (100 - 35) / 6 ≈ 10.8.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cursorX = getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(cursorX, bottomY - bars.get(i).getHeight(), cursorX + barWidth, bottomY, paint);
            cursorX += barWidth + barSpacing;
        }
    }

    public void animate(double phase) {
        for (int i = 0; i < bars.size(); i++) {
            // Neighbouring bars are one radian apart on |sin|, so one phase value gives a wave
            // across the bars; phase 0 makes the first bar flat and the second about 0.84 of the
            // height.
            float k = (float) Math.abs(Math.sin(i+phase));
            // bottomY comes from onLayout, so this range matches the inner height only after
            // layout.
            float h = k * (bottomY - getPaddingTop());
            bars.get(i).setHeight(h);
        }
        invalidate();
    }

    public class IconBar {
        /**
         * Height in pixels above bottomY.
         */
        public float height;   //指标高度

        public IconBar(float height) {
            this.height = height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }
    }
}
