/*
 * Drives a fling of the wheel from a Timer thread. Each run moves LoopView.totalScrollY by a
 * velocity-based step, slows the velocity by 20 and posts a redraw message. Once the speed is 20
 * or below, it cancels the timer and posts the finish message.
 */
package com.selrarix.DCBDriver.loopview;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  循环定时器任务
 */

final class LoopTimerTask extends TimerTask {

    float velocity;//滑动速度
    final Timer timer;//定时器
    final float initialVelocity;//刚开始滑动速度
    final LoopView loopView;//所属滚轮视图

    LoopTimerTask(LoopView loopview, float initialVelocity, Timer timer) {
        this.loopView = loopview;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        this.velocity = 2.147484E9F;
    }

    public final void run() {
        // The constructor's sentinel marks the first run, where the speed is capped at ±2000, e.g.
        // 3500 becomes 2000.
        if (this.velocity == 2.147484E9F) {
            if (Math.abs(this.initialVelocity) > 2000F) {
                if (this.initialVelocity > 0.0F) {
                    this.velocity = 2000F;
                } else {
                    this.velocity = -2000F;
                }
            } else {
                this.velocity = this.initialVelocity;
            }
        }
        if ((Math.abs(this.velocity) >= 0.0F) && (Math.abs(this.velocity) <= 20F)) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is velocity divided by 100, truncated: 2000 moves 20, while any speed under 100
        // moves nothing but still decays.
        int step = (int) ((this.velocity * 10F) / 1000F);
        this.loopView.totalScrollY -= step;
        if (!this.loopView.isLoop) {
            float itemHeight = this.loopView.lineSpacingMultiplier * this.loopView.textHeight;
            // Without looping, the scroll is clamped to the first or last item; the velocity of
            // ±40 drops to ±20 below and ends the fling on the next run.
            if (this.loopView.totalScrollY <= (int) (-this.loopView.positon * itemHeight)) {
                this.velocity = 40F;
                this.loopView.totalScrollY = (int) (-this.loopView.positon * itemHeight);
            } else if (this.loopView.totalScrollY >= (int) ((this.loopView.arrayList.size() - 1 - this.loopView.positon) * itemHeight)) {
                this.loopView.totalScrollY = (int) ((this.loopView.arrayList.size() - 1 - this.loopView.positon) * itemHeight);
                this.velocity = -40F;
            }
        }
        if (this.velocity < 0.0F) {
            this.velocity = this.velocity + 20F;
        } else {
            this.velocity = this.velocity - 20F;
        }
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
