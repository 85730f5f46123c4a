/*
 * A ClickableSpan whose text is painted in one resolved colour with the underline turned off,
 * leaving onClick to subclasses.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A clickable span drawn in one colour, without underline.
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private final int color;

    public ColorClickableSpan(Context context, int colorRes) {
        // The colour is resolved once, here, so a span that already exists keeps the colour it was
        // given.
        this.color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
