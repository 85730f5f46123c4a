/*
 * Fluent builder: setSpacing and setColor store values, and build turns them into a decoration.
 * build converts the spacing from dp to pixels once and returns a decoration that reserves that
 * many pixels under every item and fills them with the colour. Changing the builder after build
 * does not affect a decoration already built.
 */
package com.lorbedor.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a decoration that puts a gap of one colour below each row of a vertical list.
 */
public class XLinearBuilder {
    private final Context context;
    private float spacingDp;
    /**
     * Defaults to 0, so without setColor the gap is painted fully transparent.
     */
    private int color;

    public XLinearBuilder(Context context) {
        this.context = context;
    }

    public XLinearBuilder setSpacing(float dp) {
        this.spacingDp = dp;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // Example: 1.5 dp at density 2.75 gives 4.125, which rounds to 4 px.
        int spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        Paint paint = new Paint();
        paint.setColor(color);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Every item gets the gap, including the last.
                outRect.set(0, 0, 0, spacing);
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
                }
            }
        };
    }
}
