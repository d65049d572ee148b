// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap fitted to the view with a crop
// window the user drags (inside to move, near a corner to resize); answers in bitmap pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    // The crop window in bitmap pixels.
    private final RectF crop = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private float scale = 1f, offsetX, offsetY;
    private int mode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // The window starts 10% in from each edge of the image.
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            crop.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
        mode = NONE;
        invalidate();
    }

    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return r;
    }

    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        if (r == null || r.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    private void updateFit() {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        scale = Math.min(getWidth() / bw, getHeight() / bh);
        offsetX = (getWidth() - bw * scale) / 2f;
        offsetY = (getHeight() - bh * scale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateFit();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF win = new RectF(offsetX + crop.left * scale, offsetY + crop.top * scale,
                offsetX + crop.right * scale, offsetY + crop.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, win.top, shade);
        canvas.drawRect(image.left, win.bottom, image.right, image.bottom, shade);
        canvas.drawRect(image.left, win.top, win.left, win.bottom, shade);
        canvas.drawRect(win.right, win.top, image.right, win.bottom, shade);
        // Only a plain border and shade are drawn here, while the library's CropImageView also
        // draws corner handles and, by default while the window is touched, guidelines.
        canvas.drawRect(win, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) {
            return super.onTouchEvent(event);
        }
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = pick(x, y);
                lastX = x;
                lastY = y;
                if (mode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) {
                    return false;
                }
                drag(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the four corners and the inside of the window can be grabbed here, while the library
     * also lets each edge be dragged on its own.
     */
    private int pick(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density / scale;
        boolean nearLeft = Math.abs(x - crop.left) <= reach, nearRight = Math.abs(x - crop.right) <= reach;
        boolean nearTop = Math.abs(y - crop.top) <= reach, nearBottom = Math.abs(y - crop.bottom) <= reach;
        if (nearLeft && nearTop) return LEFT_TOP;
        if (nearRight && nearTop) return RIGHT_TOP;
        if (nearLeft && nearBottom) return LEFT_BOTTOM;
        if (nearRight && nearBottom) return RIGHT_BOTTOM;
        return crop.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float x, float y) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Here the smallest window side is a tenth of the image's shorter side, while the library
        // uses fixed minimum sizes instead.
        float min = Math.max(1f, Math.min(w, h) / 10f);
        if (mode == MOVE) {
            float dx = Math.max(-crop.left, Math.min(x - lastX, w - crop.right));
            float dy = Math.max(-crop.top, Math.min(y - lastY, h - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        if (mode == LEFT_TOP || mode == LEFT_BOTTOM) crop.left = Math.max(0, Math.min(x, crop.right - min));
        if (mode == RIGHT_TOP || mode == RIGHT_BOTTOM) crop.right = Math.min(w, Math.max(x, crop.left + min));
        if (mode == LEFT_TOP || mode == RIGHT_TOP) crop.top = Math.max(0, Math.min(y, crop.bottom - min));
        if (mode == LEFT_BOTTOM || mode == RIGHT_BOTTOM) crop.bottom = Math.min(h, Math.max(y, crop.top + min));
    }
}
