/*
 * Scrolls the wheel smoothly to targetIndex from a Timer thread. The first run computes the
 * remaining distance. Each run then moves totalScrollY by at most 10 toward the target and posts a
 * redraw. Once under one unit remains, it cancels the timer and posts the finish message; if the
 * target is already selected, this happens on the first run.
 */
package com.selrarix.DCBDriver.loopview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    float velocity;
    float distance;
    final int targetIndex;
    final Timer timer;
    final LoopView loopView;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        this.distance = 2.147484E9F;
        this.velocity = 0.0F;
    }

    public final void run() {
        if (this.distance == 2.147484E9F) {
            // The distance is the number of items to move times the item height from lineSpacingMultiplier*textHeight; the
            // velocity of 1000 points toward the target.
            this.distance = (this.targetIndex - LoopView.getSelectItem(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.textHeight;
            if (this.targetIndex > LoopView.getSelectItem(this.loopView)) {
                this.velocity = -1000F;
            } else {
                this.velocity = 1000F;
            }
        }
        if (Math.abs(this.distance) < 1.0F) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int step = (int) ((this.velocity * 10F) / 1000F);
        int move;
        // The last move covers only the remainder, e.g. a distance of 60 with step -10 takes six
        // moves, while 5.5 moves 5 and stops at 0.5.
        if (Math.abs(this.distance) < Math.abs(step)) {
            move = (int) -this.distance;
        } else {
            move = step;
        }
        this.loopView.totalScrollY -= move;
        this.distance += move;
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
