/*
 * Timer task that scrolls a LoopView through a set offset in easing steps: each run moves a tenth
 * of what remains, at least one unit in the direction of travel, and cancels the view's scheduled
 * task once nothing is left.
 */
package com.welvetia.wheel.wheel;

import java.util.TimerTask;

class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset;
    int realOffset;
    int offset;
    final LoopView loopView;

    SmoothScrollTimerTask(final LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
        // Integer.MAX_VALUE marks that no run has happened yet; the first run copies offset in.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        if (this.realTotalOffset == Integer.MAX_VALUE) {
            this.realTotalOffset = this.offset;
        }

        // The cast truncates toward zero, e.g. 25 remaining moves 2, then 23 and 21 move 2, and
        // from 19 down each step is 1.
        this.realOffset = (int) (this.realTotalOffset * 0.1F);
        if (this.realOffset == 0) {
            if (this.realTotalOffset < 0) {
                this.realOffset = -1;
            } else {
                this.realOffset = 1;
            }
        }

        // With nothing left, the view is not moved; the task is cancelled and message 3000 is
        // posted instead of 1000.
        if (Math.abs(this.realTotalOffset) <= 0) {
            this.loopView.cancelFuture();
            this.loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + this.realOffset;
            this.loopView.handler.sendEmptyMessage(1000);
            this.realTotalOffset -= this.realOffset;
        }
    }
}
