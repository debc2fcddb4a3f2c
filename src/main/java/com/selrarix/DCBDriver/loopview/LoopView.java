/*
 * Draws a vertical wheel of list items and turns drags into a selection. The gesture detector adds
 * drag distance to totalScrollY and redraws. A fling starts a LoopTimerTask every 20 ms, and a
 * release without a fling calls finishScroll, which schedules a MyTimerTask every 10 ms toward the
 * nearest row. Both tasks share the single timer field, so a new touch, fling or snap cancels the
 * running one first. The selected index comes from positon plus totalScrollY divided by the row
 * height.
 */
package com.selrarix.DCBDriver.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择控件:按住拖动,松手后惯性滑动(LoopTimerTask),停下时对齐到最近的一项(MyTimerTask),
 * 选中的项交给LoopListener
 */
public class LoopView extends View {

    /**
     * Receives messages for this view; finishScroll posts to it.
     */
    Handler handler;
    /**
     * Pixels scrolled since positon; a positive value moves toward later items in the list.
     */
    int totalScrollY;
    boolean isLoop;
    /** 行距倍数 */
    float lineSpacingMultiplier = 2.0F;
    /** 文字高度 */
    int textHeight;
    /** 初始的位置 */
    int positon;
    List arrayList = new ArrayList();

    private LoopListener loopListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private Timer timer;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        textHeight = (int) paint.getTextSize();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap so the wheel follows the finger.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                totalScrollY += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // The fling runs on a fresh timer, ticking every 20 ms starting now.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 20);
                return true;
            }
        });
    }

    public void setArrayList(List list) {
        arrayList = list;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * 当前选中项:初始位置加上滚过的行数
     */
    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // With positon 2, textHeight 32 and multiplier 2, a row is 64 px; totalScrollY 130 gives
        // round(2.03) = 2, so item 4.
        int item = loopView.positon + Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight));
        if (loopView.isLoop) {
            // Wraps both ways: with 3 items, 4 becomes 1 and -1 becomes 2.
            return ((item % size) + size) % size;
        }
        // Without looping the index is clamped to the list, so 4 with 3 items gives 2.
        return Math.max(0, Math.min(size - 1, item));
    }

    /**
     * 惯性滑动结束,对齐到最近的一项
     */
    static void finishScroll(LoopView loopView) {
        loopView.cancelTimer();
        // The same rounding as getSelectItem, but the target is left unwrapped and unclamped here.
        int target = loopView.positon + Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight));
        loopView.timer = new Timer();
        loopView.timer.schedule(new MyTimerTask(loopView, target, loopView.timer), 0, 10);
        // Also posts message 3000 to the handler after 200 ms.
        loopView.handler.sendEmptyMessageDelayed(3000, 200);
    }

    void updateSelection() {
        // Nothing is reported while no listener is set or the list is empty.
        if (loopListener != null && !arrayList.isEmpty()) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector runs first so that a fling on this same UP event has already set the timer;
        // only a release with no timer running snaps to a row.
        if (event.getAction() == MotionEvent.ACTION_UP && timer == null) {
            finishScroll(this);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = lineSpacingMultiplier * textHeight;
        float center = getHeight() / 2f;
        // The part of a row already scrolled past; subtracting it shifts every row smoothly
        // between whole steps.
        float offset = totalScrollY % itemHeight;
        int selected = positon + (int) (totalScrollY / itemHeight);
        // With a 400 px view and 64 px rows, 400 / 64 / 2 truncates to 3, plus 1 gives 4, so rows
        // -4 to 4 are drawn, one beyond each edge.
        int half = (int) (getHeight() / itemHeight / 2) + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // Only the middle row is drawn black.
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding half the text height moves the text baseline down so the glyphs sit near the
            // row's center line.
            float y = center + i * itemHeight - offset + textHeight / 2f;
            canvas.drawText(String.valueOf(arrayList.get(index)), getWidth() / 2f, y, paint);
        }
    }
}
