// Stand-in for the sticker library's TextSticker: text laid out over a background drawable, its
// size fitted by resizeText() from the maximum size down until the text fits the drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        maxTextSize = 32 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(maxTextSize);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public TextSticker setAlpha(int alpha) {
        paint.setAlpha(alpha);
        return this;
    }

    // Sets the whole paint colour, so an alpha set before is replaced by the colour's own alpha.
    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
        return this;
    }

    public TextSticker setMaxTextSize(float size) {
        // The size is taken as pixels here, while the library takes it in sp and converts it.
        maxTextSize = size;
        paint.setTextSize(size);
        layout = null;
        return this;
    }

    public TextSticker resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        // The floor of 6 is in pixels here, while the library's minimum is 6 sp converted to
        // pixels.
        while (size > 6 && makeLayout().getHeight() > height()) {
            size = Math.max(6, size - 2);
            paint.setTextSize(size);
        }
        layout = makeLayout();
        return this;
    }

    private StaticLayout makeLayout() {
        return new StaticLayout(text, paint, width(), alignment, 1f, 0f, false);
    }

    // Without a drawable of its own size, the box is the text's size at the maximum text size.
    @Override
    int width() {
        // Without a drawable, the box follows the text here, while the library falls back to its
        // own transparent background drawable.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            return drawable.getIntrinsicWidth();
        }
        TextPaint p = new TextPaint(paint);
        p.setTextSize(maxTextSize);
        return Math.max(1, (int) Math.ceil(p.measureText(text)));
    }

    @Override
    int height() {
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            return drawable.getIntrinsicHeight();
        }
        TextPaint p = new TextPaint(paint);
        p.setTextSize(maxTextSize);
        return Math.max(1, (int) Math.ceil(p.getFontMetrics(null)));
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            layout = makeLayout();
        }
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, width(), height());
            drawable.draw(canvas);
        }
        canvas.translate(0, (height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
