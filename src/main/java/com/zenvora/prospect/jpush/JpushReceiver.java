/*
 * Passes each custom message broadcast to JpushUtils.dispatch, wrapped in an EquipmentEvent built
 * from the intent's extras. Other actions, and intents with no extras, are ignored.
 */
package com.zenvora.prospect.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvora.prospect.event.EquipmentEvent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush custom messages and hands their extras (title, message, JSON extra) to the
 * listeners registered with JpushUtils.
 */
public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && intent.getExtras() != null) {
            JpushUtils.dispatch(new EquipmentEvent(intent.getExtras()));
        }
    }
}
