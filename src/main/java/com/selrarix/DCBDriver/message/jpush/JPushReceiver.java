/*
 * Turns each JPush custom-message broadcast into a stored MessageBean followed by a TASK_PUSH
 * broadcast; other actions reaching this receiver are ignored.
 */
package com.selrarix.DCBDriver.message.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.selrarix.DCBDriver.message.dao.MessageDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.StringUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息:存到本地消息表,再通知任务页刷新
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        LogUtils.e("收到推送消息:" + message);
        // Only the content and current time are set; the read flag stays false and the id comes
        // from the insert.
        MessageBean bean = new MessageBean();
        bean.setMsg_content(message);
        bean.setMsg_date(StringUtils.getNowTime());
        new MessageDao(context).add(bean);
        // Sent after add returns, so receivers that read the message table find the new row.
        context.sendBroadcast(new Intent(Constants.TASK_PUSH));
    }
}
