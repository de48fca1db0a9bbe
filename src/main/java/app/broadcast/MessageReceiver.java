/*
 * Listens for broadcasts with the action W18RTNMSG and passes each one's non-empty rtnMsg text
 * extra to the attached MessageListener. Call register before any message can arrive, and call
 * unregister to release the receiver.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import utils.StringUtils;

/**
 * 消息接收器
 */
public class MessageReceiver {

    public BroadcastReceiver receiver;

    public MessageListener listener;

    /**
     * 注册接收数据
     */
    public void register(Context ctx) {
        // The receiver object is built on the first register and reused by later calls until
        // unregister clears it.
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    String rtnMsg = intent.getStringExtra("rtnMsg");
                    // The listener is read when a broadcast arrives, so it may be set or swapped
                    // after register; null or empty text is dropped.
                    if (listener != null && !StringUtils.isEmpty(rtnMsg)) {
                        listener.onMsg(rtnMsg);
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("W18RTNMSG");
        // From Android 14 on, a receiver of other apps' broadcasts must say it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 取消注册
     */
    public void unregister(Context ctx) {
        if (receiver != null) {
            ctx.unregisterReceiver(receiver);
            // Clearing the reference makes a second unregister do nothing and lets the next
            // register build a fresh receiver.
            this.receiver = null;
        }
    }
}
