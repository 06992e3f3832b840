/*
 * Static helper that runs Runnables later through one shared Handler. Each Runnable is wrapped in
 * a message tagged MSG_RUN, which MainHandler unpacks and runs.
 */
package com.brivetia.shareling.view.widget;

import android.os.Handler;
import android.os.Message;

public class UiHandler {
    private final static int MSG_RUN = 1000;
    /**
     * Built with the no-argument Handler constructor when the class initialises, so it binds to
     * that thread's Looper. The first use must therefore come from a thread that has a Looper, and
     * every runnable runs on that thread.
     */
    private final static Handler handler = new MainHandler();
    public static final int FRAME_DELAY_MS = 16;

    private UiHandler() {
        throw new UnsupportedOperationException();
    }

    /**
     * Even post waits one frame of 16 ms rather than running at once.
     */
    public static void post(Runnable command) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = command;
        handler.sendMessageDelayed(msg, FRAME_DELAY_MS);
    }

    public static void postDelayed(Runnable command, long delayMillis) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = command;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN:
                    // A message without a Runnable is dropped instead of failing on the cast.
                    if (msg.obj != null) {
                        ((Runnable)msg.obj).run();
                    }
                    break;
            }
        }
    }

}
