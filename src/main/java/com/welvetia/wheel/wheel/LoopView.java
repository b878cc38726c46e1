package com.welvetia.wheel.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * A wheel of text items: itemsVisible rows share the view's height, the centred item sits between
 * two indicator lines. It follows a drag, runs on after a fling and snaps to the nearest item,
 * then tells the listener the item now centred.
 */
public class LoopView extends View {
    // One timer thread runs the snap steps of every wheel.
    private static final Timer TIMER = new Timer("LoopView", true);

    // 1000: a snap step moved the wheel, redraw; 3000: the snap is done, report the centred item.
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 3000 && listener != null) {
                listener.onItemSelected(centredIndex());
            }
        }
    };

    // Scroll in px from the selected item; positive shows later items. Snap steps change it on
    // the timer thread.
    volatile int totalScrollY;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private SmoothScrollTimerTask task;
    private VelocityTracker velocityTracker;
    private boolean isLoop;
    private int itemsVisible = 3;
    private int velocityFling = 20;
    private int selectedIndex;
    private int textOffset;
    private float lastY;

    public LoopView(Context context) {
        super(context);
        setTextSize(16);
        setOuterTextColor(0xFFAFAFAF);
        setCenterTextColor(0xFF313131);
        setIndicatorColor(0xFFC5C5C5);
        setTextAlign("center");
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void isLoop(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    public void setItemsVisible(int itemsVisible) {
        this.itemsVisible = itemsVisible;
        invalidate();
    }

    /** After a fling the wheel runs on at the release speed for velocityFling × 10 ms. */
    public void setVelocityFling(int velocityFling) {
        this.velocityFling = velocityFling;
    }

    /** Centres that item, stopping any snap, without telling the listener. */
    public void setSelectedIndex(int index) {
        cancelFuture();
        selectedIndex = index;
        totalScrollY = 0;
        invalidate();
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        outerPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** left, center or right. */
    public void setTextAlign(String align) {
        Paint.Align textAlign = Paint.Align.valueOf(align.toUpperCase(Locale.ROOT));
        outerPaint.setTextAlign(textAlign);
        centerPaint.setTextAlign(textAlign);
        invalidate();
    }

    /** Moves the text sideways by px. */
    public void setTextOffset(int px) {
        textOffset = px;
        invalidate();
    }

    synchronized void cancelFuture() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private synchronized void smoothScroll(int offset) {
        cancelFuture();
        task = new SmoothScrollTimerTask(this, offset);
        TIMER.schedule(task, 0, 10);
    }

    private float itemHeight() {
        return (float) getHeight() / itemsVisible;
    }

    private int centredIndex() {
        return index(selectedIndex + Math.round(totalScrollY / itemHeight()));
    }

    /** Wraps round when looping; -1 past either end otherwise. */
    private int index(int i) {
        if (isLoop) return (i % items.size() + items.size()) % items.size();
        return i >= 0 && i < items.size() ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, indicatorPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, indicatorPaint);
        float x = textOffset;
        if (centerPaint.getTextAlign() == Paint.Align.CENTER) x += getWidth() / 2f;
        if (centerPaint.getTextAlign() == Paint.Align.RIGHT) x += getWidth();
        int first = (int) Math.floor(totalScrollY / h);
        float shift = totalScrollY - first * h;
        int rows = itemsVisible / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = index(selectedIndex + first + i);
            if (index < 0) continue;
            float y = centerY + i * h - shift;
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            // baseline that puts the text's middle at y
            canvas.drawText(items.get(index), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY = (int) clamp(totalScrollY + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(10);
                float fling = -velocityTracker.getYVelocity() * velocityFling;
                velocityTracker.recycle();
                velocityTracker = null;
                float h = itemHeight();
                smoothScroll(Math.round(Math.round(clamp(totalScrollY + fling) / h) * h) - totalScrollY);
        }
        return true;
    }

    /** Keeps a scroll within the first and last items unless the wheel loops. */
    private float clamp(float scrollY) {
        if (isLoop) return scrollY;
        float h = itemHeight();
        return Math.max(-selectedIndex * h, Math.min((items.size() - 1 - selectedIndex) * h, scrollY));
    }
}
