/*
 * Gathers the app's push handling. Tag and alias calls go through TagAliasOperatorHelper, each
 * under its own sequence. JpushReceiver feeds incoming messages to dispatch, which calls every
 * registered listener in turn. setRead tells the server a message was read and then posts an event
 * so unread counts refresh. sendLocalNotifiy builds a notification that opens the app's launch
 * screen with the message's JSON extras attached.
 */
package com.zenvora.prospect.jpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.event.EquipmentEvent;
import com.zenvora.prospect.event.UpdateUnReadMainMessageEvent;
import com.zenvora.prospect.manager.AppCommon;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * Push helpers: device tags and the user alias, the listeners that get device messages, and the
 * local notification for messages no screen shows.
 */
public class JpushUtils {

    /**
     * Android 8 and later require every notification to name a channel. The same id is used for
     * both creating the channel and building the notification.
     */
    private static final String CHANNEL_ID = "device_message";

    /**
     * A copy-on-write list makes dispatch iterate over a snapshot, so a listener may unregister
     * itself inside onReceive without a ConcurrentModificationException.
     */
    private static final List<OnMessageListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnMessageListener {
        void onReceive(EquipmentEvent event);
    }

    public static void registeMessageListener(OnMessageListener listener) {
        // contains compares with equals, so registering the same listener twice still leaves one
        // entry and one call per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unRegisteMessageListener(OnMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-private, so only code in this package, such as JpushReceiver, can push events.
     * Listeners run one after another on the calling thread, in order of registration.
     */
    static void dispatch(EquipmentEvent event) {
        for (OnMessageListener listener : listeners) {
            listener.onReceive(event);
        }
    }

    /**
     * The tag a device's messages are pushed to.
     */
    public static String gennerateEquipmentTag(String equipmentId) {
        // An id "42" gives "equipment_42". A null id gives "equipment_null".
        return "equipment_" + equipmentId;
    }

    /**
     * Returns the operation's sequence; the caller removes it from TagAliasOperatorHelper later.
     */
    public static int addTags(Context context, Set<String> tags) {
        // The tags are copied into a new set, so the caller changing its own set afterwards does
        // not change the pending operation.
        return TagAliasOperatorHelper.getInstance().handleAction(context,
                new TagAliasOperatorHelper.TagAliasBean(TagAliasOperatorHelper.ACTION_ADD, new HashSet<>(tags), null));
    }

    public static void deleteTags(Context context, Set<String> tags) {
        // Unlike addTags, the sequence is not returned to the caller.
        TagAliasOperatorHelper.getInstance().handleAction(context,
                new TagAliasOperatorHelper.TagAliasBean(TagAliasOperatorHelper.ACTION_DELETE, new HashSet<>(tags), null));
    }

    public static void setAlias(Context context, String alias) {
        TagAliasOperatorHelper.getInstance().handleAction(context,
                new TagAliasOperatorHelper.TagAliasBean(TagAliasOperatorHelper.ACTION_SET, null, alias));
    }

    /**
     * Device alerts are shown on the device's screen; task notices and battery updates are not.
     */
    public static boolean isNotifyShowView(int type) {
        // A type that getEnum does not know is never shown. For example, a task-notice type is
        // known, but it still returns false.
        return EquipmentEvent.Msg.getEnum(type) != null
                && type != EquipmentEvent.Msg.SHOUDAORENWUTONGZHI.getType()
                && type != EquipmentEvent.Msg.DIANLIANGGENGXIN.getType();
    }

    /**
     * Marks the pushed message read on the server, then lets the unread counts refresh.
     */
    public static void setRead(String messageId) {
        // isDigits rejects null, empty and signed values, so "-3" or "12a" returns without any
        // request.
        if (!NumberUtils.isDigits(messageId)) {
            return;
        }
        // On success it posts UpdateUnReadMainMessageEvent so subscribers reload their counts. On
        // failure it only logs through AppCommon.reportError.
        ApiUtils.flatResult(ApiClient.getApi().apiSurveySetReadMessage(Collections.singletonList(Integer.valueOf(messageId))))
                .subscribe(o -> BaseApplication.getEventBus().post(new UpdateUnReadMainMessageEvent()), AppCommon::reportError);
    }

    /**
     * Shows a notification that opens the app; a later one with the same notificationId replaces it.
     */
    public static void sendLocalNotifiy(Context context, String title, String message, int notificationId, int requestCode, String extras) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not add a second one, so calling this on
        // every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "设备消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // If the package has no launch intent, the notification is still shown, but tapping it
        // opens nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // The extras go under JPush's own key, so the launched screen can read them the same
            // way as from a JPush-opened notification.
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
            // requestCode tells PendingIntents apart. FLAG_UPDATE_CURRENT makes a later
            // notification with the same code overwrite the extras of an earlier one that is still
            // waiting.
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(notificationId, builder.build());
    }
}
