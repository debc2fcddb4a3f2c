/*
 * Does wheel work on the handler's thread for messages posted by the timer tasks: 1000 redraws the
 * LoopView, 2000 finishes the scroll and 3000 updates the selection.
 */
package com.selrarix.DCBDriver.loopview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            this.loopView.invalidate();
        }
        if (msg.what == 2000) {
            LoopView.finishScroll(this.loopView);
        } else if (msg.what == 3000) {
            this.loopView.updateSelection();
        }
        super.handleMessage(msg);
    }
}
