// The app's two-thumb range bar: picks a [min, max] range (ms) and reports it as Long values.
package jn.app.videoallinone.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jn.app.videoallinone.listener.NumberPairCallback;
import jn.app.videoallinone.listener.NumberPairListener;

public class CrystalRangeSeekbar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * Current thumb values; moveThumb keeps minValue <= selectedMin <= selectedMax <= maxValue, so
     * the thumbs never cross.
     */
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    /**
     * Chosen once on ACTION_DOWN and read by every ACTION_MOVE of the same gesture.
     */
    private boolean draggingMin;
    private int barColor = Color.LTGRAY;
    private int barHighlightColor = Color.rgb(0x21, 0x96, 0xF3);
    private final float thumbRadius;
    private final float barHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumberPairCallback changeListener;
    private NumberPairListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    /**
     * Also resets the selected min to the new bound, so calling it later discards the user's lower
     * choice; setMaxValue does the same for the upper one.
     */
    public void setMinValue(float value) {
        minValue = value;
        selectedMin = value;
        invalidate();
    }

    public void setMaxValue(float value) {
        maxValue = value;
        selectedMax = value;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setBarHighlightColor(int color) {
        barHighlightColor = color;
        invalidate();
    }

    /**
     * The new listener hears the current range at once, so set the bounds before attaching it to
     * get meaningful first values.
     */
    public void setOnRangeSeekbarChangeListener(NumberPairCallback listener) {
        changeListener = listener;
        if (listener != null) {
            listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public void setOnRangeSeekbarFinalValueListener(NumberPairListener listener) {
        finalValueListener = listener;
    }

    /**
     * Rounds to the nearest whole value and boxes it as a Long; e.g. 1234.6 becomes 1235.
     */
    public Number getSelectedMinValue() {
        return Long.valueOf(Math.round(selectedMin));
    }

    public Number getSelectedMaxValue() {
        return Long.valueOf(Math.round(selectedMax));
    }

    private float usableWidth() {
        // Track length between the thumb centres at each end; kept at least 1 so the conversions
        // never divide by zero, as before layout when the width is 0.
        return Math.max(1f, getWidth() - 2 * thumbRadius);
    }

    /**
     * Maps a value to a pixel centre; e.g. width 220, thumbRadius 10, range 0..1000: usable width
     * 200, so 250 maps to 10 + 0.25 * 200 = 60. An empty range puts every value at the left end.
     */
    private float valueToX(float value) {
        float range = maxValue - minValue;
        float fraction = range > 0 ? (value - minValue) / range : 0f;
        return thumbRadius + fraction * usableWidth();
    }

    private float xToValue(float x) {
        // Inverse of valueToX, clamped to the bounds; with the numbers above x = 60 gives 250, and
        // any x past the right end gives maxValue.
        float fraction = Math.max(0f, Math.min(1f, (x - thumbRadius) / usableWidth()));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to a thumb's diameter plus vertical padding so the thumbs fit; the
        // parent's spec can still override it.
        int height = resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger grabs the nearer thumb; a tie favours the min thumb.
                draggingMin = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax));
                if (selectedMin == selectedMax) {
                    // Thumbs on top of each other: pick the side the finger is on.
                    draggingMin = x < valueToX(selectedMin);
                }
                // Keeps parent views from taking over the gesture, as a scrolling container might,
                // until the finger lifts.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on ACTION_DOWN is what makes the view receive the following moves
                // and the lift.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The final listener fires on lift or cancel even when no move happened.
                if (finalValueListener != null) {
                    finalValueListener.onRangeSet(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (draggingMin) {
            // Each thumb is clamped between its outer bound and the other thumb.
            selectedMin = Math.max(minValue, Math.min(value, selectedMax));
        } else {
            selectedMax = Math.min(maxValue, Math.max(value, selectedMin));
        }
        invalidate();
        // The change listener hears every move, unlike the final listener.
        if (changeListener != null) {
            changeListener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float top = cy - barHeight / 2;
        float bottom = cy + barHeight / 2;
        float left = thumbRadius;
        float right = getWidth() - thumbRadius;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        // The parts outside the thumbs are drawn first in the bar colour, then the selected span
        // and both thumbs in the highlight colour, so the thumbs sit on top of the bar.
        paint.setColor(barColor);
        canvas.drawRect(left, top, minX, bottom, paint);
        canvas.drawRect(maxX, top, right, bottom, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRect(minX, top, maxX, bottom, paint);
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }
}
