package com.renrovan.systems.ui.views.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.renrovan.systems.lmtdeal.R;

/**
 * Seek bar with two thumbs that select a range between an absolute minimum and maximum. The
 * selection is held in normalized 0..1 units; values of type T are converted on the way in and
 * out. Subclasses may constrain the thumbs by overriding the normalized setters and
 * trackTouchEvent.
 */
public class BaseRangeSeekBarView<T extends Number> extends View {

    public static final int INVALID_POINTER_ID = 255;

    /**
     * The thumbs of the bar. pressedThumb is null while neither is held.
     */
    public enum Thumb {
        MIN, MAX
    }

    /**
     * The number types the bar can hold, with conversion from a double. Whole types round.
     */
    public enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE;

        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            if (value instanceof Long) return LONG;
            if (value instanceof Double) return DOUBLE;
            if (value instanceof Integer) return INTEGER;
            if (value instanceof Float) return FLOAT;
            if (value instanceof Short) return SHORT;
            if (value instanceof Byte) return BYTE;
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        public Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return Long.valueOf(Math.round(value));
                case DOUBLE:
                    return value;
                case INTEGER:
                    return Integer.valueOf((int) Math.round(value));
                case FLOAT:
                    return Float.valueOf((float) value);
                case SHORT:
                    return Short.valueOf((short) Math.round(value));
                case BYTE:
                    return Byte.valueOf((byte) Math.round(value));
            }
            throw new IllegalStateException("Unknown number type " + this);
        }
    }

    /**
     * Told of the selected values while dragging (when enabled) and when a drag ends.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(BaseRangeSeekBarView<?> bar, T minValue, T maxValue);

        void onRangeSeekBarTrackingEnd(BaseRangeSeekBarView<?> bar, T minValue, T maxValue);
    }

    public final T absoluteMinValue, absoluteMaxValue;
    public final NumberType numberType;
    public final double absoluteMinValuePrim, absoluteMaxValuePrim;

    public double normalizedMinValue = 0d;
    public double normalizedMaxValue = 1d;

    public Thumb pressedThumb = null;
    public boolean notifyWhileDragging = false;
    public OnRangeSeekBarChangeListener<T> listener;

    public int mActivePointerId = INVALID_POINTER_ID;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float thumbRadius;
    public final float lineHeight;
    /**
     * Space left and right of the track, so a thumb at either end is drawn whole.
     */
    public final float padding;

    public BaseRangeSeekBarView(T absoluteMinValue, T absoluteMaxValue, Context context) throws IllegalArgumentException {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        numberType = NumberType.fromNumber(absoluteMinValue);

        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        padding = thumbRadius + 2 * density;

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Moves the min thumb to the given value. With an empty absolute range the thumb goes to 0.
     */
    public void setMin(T value) {
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Moves the max thumb to the given value. With an empty absolute range the thumb goes to 1.
     */
    public void setMax(T value) {
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Clamped to 0..1 and never past the max thumb.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Clamped to 0..1 and never below the min thumb.
     */
    public void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public T normalizedToValue(double normalized) {
        return (T) numberType.toNumber(absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    public double valueToNormalized(T value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    public float normalizedToScreen(double normalizedCoord) {
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * The x position on the track as 0..1; positions beyond the ends are clamped.
     */
    public double screenToNormalized(float screenCoord) {
        int width = getWidth();
        if (width <= 2 * padding) {
            return 0d;
        }
        double result = (screenCoord - padding) / (width - 2 * padding);
        return Math.min(1d, Math.max(0d, result));
    }

    /**
     * The thumb under x, or null. When both are under it (thumbs together) the one with room to
     * move is taken: MAX while the range sits at the start, MIN otherwise.
     */
    public Thumb evalPressedThumb(float touchX) {
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);
        if (minThumbPressed && maxThumbPressed) {
            return (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MIN;
        } else if (maxThumbPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    public boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbRadius * 1.5f;
    }

    public void trackTouchEvent(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                pressedThumb = evalPressedThumb(event.getX(event.findPointerIndex(mActivePointerId)));
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                trackTouchEvent(event);
                attemptClaimDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                }
                setPressed(false);
                boolean tracked = pressedThumb != null;
                pressedThumb = null;
                invalidate();
                if (tracked && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    listener.onRangeSeekBarTrackingEnd(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                pressedThumb = null;
                invalidate();
                break;
        }
        return true;
    }

    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // The active pointer went up: continue with another one.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Keeps scrolling parents from taking the drag.
     */
    public final void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) (2 * padding);
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        int mainColor = ContextCompat.getColor(getContext(), R.color.colorMain);

        // the whole track, then the selected part over it
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorLineSeparator));
        canvas.drawRect(padding, centerY - lineHeight / 2, getWidth() - padding, centerY + lineHeight / 2, paint);
        paint.setColor(mainColor);
        canvas.drawRect(normalizedToScreen(normalizedMinValue), centerY - lineHeight / 2,
                normalizedToScreen(normalizedMaxValue), centerY + lineHeight / 2, paint);

        drawThumb(canvas, normalizedToScreen(normalizedMinValue), centerY, Thumb.MIN.equals(pressedThumb), mainColor);
        drawThumb(canvas, normalizedToScreen(normalizedMaxValue), centerY, Thumb.MAX.equals(pressedThumb), mainColor);
    }

    /**
     * A pressed thumb is filled with the main colour; otherwise it is white with a main colour
     * ring.
     */
    public final void drawThumb(Canvas canvas, float x, float y, boolean pressed, int mainColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? mainColor : ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(mainColor);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 4, paint);
    }
}
