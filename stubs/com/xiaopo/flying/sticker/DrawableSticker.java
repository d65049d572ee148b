// Stand-in for the sticker library's DrawableSticker: a Drawable at its own size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    int width() {
        // At least one here; the library returns the intrinsic width unclamped.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    int height() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
        canvas.restore();
    }
}
