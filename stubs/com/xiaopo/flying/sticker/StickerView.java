// Stand-in for the sticker library's StickerView: draws its stickers over its own (transparent)
// background; a touched sticker can be dragged unless locked, kept in the view when constrained.
// The selection border is left out of drawing-cache captures.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private boolean constrained;
    private boolean capturing;
    private boolean dragging;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        invalidate();
        return this;
    }

    public boolean removeCurrentSticker() {
        if (current == null) {
            return false;
        }
        stickers.remove(current);
        current = null;
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    // Centres the sticker, scaled to fit within half the view.
    private void place(Sticker sticker) {
        float scale = Math.min(getWidth() / (float) sticker.width(), getHeight() / (float) sticker.height()) / 2f;
        sticker.matrix.reset();
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2f, (getHeight() - sticker.height() * scale) / 2f);
        sticker.placed = true;
    }

    private RectF bounds(Sticker sticker) {
        RectF r = new RectF(0, 0, sticker.width(), sticker.height());
        sticker.matrix.mapRect(r);
        return r;
    }

    @Override
    public void buildDrawingCache(boolean autoScale) {
        capturing = true;
        try {
            super.buildDrawingCache(autoScale);
        } finally {
            capturing = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (!sticker.placed) {
                if (getWidth() == 0 || getHeight() == 0) {
                    continue;
                }
                place(sticker);
            }
            sticker.draw(canvas);
        }
        if (current != null && current.placed && !capturing) {
            canvas.drawRect(bounds(current), borderPaint);
        }
    }

    /**
     * Only one-finger dragging is handled here, while the library's StickerView also scales and
     * rotates stickers with two fingers and offers icons for deleting, zooming and flipping.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (contains(stickers.get(i), x, y)) {
                        current = stickers.get(i);
                        break;
                    }
                }
                dragging = current != null;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = x - lastX, dy = y - lastY;
                    if (constrained) {
                        RectF r = bounds(current);
                        dx = Math.max(-r.centerX(), Math.min(dx, getWidth() - r.centerX()));
                        dy = Math.max(-r.centerY(), Math.min(dy, getHeight() - r.centerY()));
                    }
                    current.matrix.postTranslate(dx, dy);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean contains(Sticker sticker, float x, float y) {
        if (!sticker.placed) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!sticker.matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.width() && p[1] <= sticker.height();
    }
}
