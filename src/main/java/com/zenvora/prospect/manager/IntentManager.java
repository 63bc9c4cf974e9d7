/*
 * Builds the explicit Intents that open the app's screens, packing each screen's input objects
 * into extras under fixed string keys that the receiving activity must read back with the same
 * key. The start methods launch right away through the given Context, while the gennerate methods
 * only return the Intent and leave the caller to decide how to launch it. startTaskDetailActivity
 * and startPatrolActivity reuse their gennerate counterpart, so both paths carry identical extras.
 * Logging out goes through startLoginActivity, which drops the stored login data via UserManager
 * before showing the login screen.
 */
package com.zenvora.prospect.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zenvora.prospect.activity.AllTaskListActivity;
import com.zenvora.prospect.activity.ChartActivity;
import com.zenvora.prospect.activity.DeviceDetailActivity;
import com.zenvora.prospect.activity.EditFeedBackEventActivity;
import com.zenvora.prospect.activity.FaqActivity;
import com.zenvora.prospect.activity.FeedBackEventDetailActivity;
import com.zenvora.prospect.activity.FeedbackListActivity;
import com.zenvora.prospect.activity.LoginActivity;
import com.zenvora.prospect.activity.MessageListActivity;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.activity.ModifyPasswordActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.activity.PlayTrackActivity;
import com.zenvora.prospect.activity.PublishFeedBackActivity;
import com.zenvora.prospect.activity.SearchProspectActivity;
import com.zenvora.prospect.activity.SendMonitorDataToEmailActivity;
import com.zenvora.prospect.activity.TaskDetailActivity;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.utils.StrUtils;

import java.util.HashMap;

public class IntentManager {

    /**
     * Clears the stored login data first, so the login screen opens with no session left behind.
     * NEW_TASK together with CLEAR_TASK removes the activities of the existing task, so Back
     * cannot return to a screen that assumed a logged-in user; NEW_TASK also lets this be called
     * with a non-Activity Context.
     */
    public static void startLoginActivity(Context context) {
        UserManager.getInstance().clear();
        Intent loginintent = new Intent(context, LoginActivity.class);
        loginintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginintent);
    }

    public static void startModifyPasswordActivity(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }


    /**
     * The raw HashMap is passed under the key "map", so TaskDetailActivity receives it as a
     * Serializable extra and has to cast it back.
     */
    public static void startTaskDetailActivity(Context context, HashMap map) {
        Intent intent = gennerateTaskDetailActivityIntent(context, map);
        context.startActivity(intent);
    }


    @NonNull
    public static Intent gennerateTaskDetailActivityIntent(Context context, HashMap map) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("map", map);
        return intent;
    }

    public static void startSearchProspectActivity(Context context) {
        Intent intent = new Intent(context, SearchProspectActivity.class);

        context.startActivity(intent);
    }


    /**
     * entryData travels under the key "entryData"; its type must fit a putExtra overload, such as
     * Serializable or Parcelable, for this to compile.
     */
    public static void startPatrolActivity(Context context, PatrolFragment.EntryData entryData) {
        Intent intent = genneratePatrolActivityIntent(context, entryData);

        context.startActivity(intent);
    }

    @NonNull
    public static Intent genneratePatrolActivityIntent(Context context, PatrolFragment.EntryData entryData) {
        Intent intent = new Intent(context, PatrolActivity.class);
        intent.putExtra("entryData", entryData);
        return intent;
    }

    /**
     * Sends no "resourceType" extra, so EditFeedBackEventActivity gets whatever default it uses
     * when reading that key; the overload below adds it.
     */
    public static void startEditFeedBackEventActivity(Context context, PatroTask task, FeedBackEvent feedBackEvent) {
        Intent intent = new Intent(context, EditFeedBackEventActivity.class);
        intent.putExtra("data", feedBackEvent);
        intent.putExtra("task", task);
        context.startActivity(intent);
    }

    public static void startEditFeedBackEventActivity(Context context, PatroTask task, FeedBackEvent feedBackEvent, int resoureType) {
        Intent intent = new Intent(context, EditFeedBackEventActivity.class);
        intent.putExtra("resourceType", resoureType);
        intent.putExtra("data", feedBackEvent);
        intent.putExtra("task", task);
        context.startActivity(intent);
    }

    /**
     * Returns without any message when the task is null or its task code is blank by
     * StrUtils.isBlank, so the monitor screen never opens without a task code; device is not
     * checked and may be null.
     */
    public static void startMobileMonitorActivity(Context context, PatroTask task, MobileDevice device, int quipmentstate) {
        if (task == null || StrUtils.isBlank(task.getTaskCode())) {
            return;
        }
        Intent intent = new Intent(context, MobileMonitorActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("device", device);
        intent.putExtra("quipmentstate", quipmentstate);
        context.startActivity(intent);
    }

    public static void startFeedBackEventDetailActivity(Context context, FeedBackEvent item) {
        Intent intent = new Intent(context, FeedBackEventDetailActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    public static Intent gennerateMessageListActivity(Context context) {
        return new Intent(context, MessageListActivity.class);
    }

    public static Intent gennerateAllTaskListActivity(Context context) {
        return new Intent(context, AllTaskListActivity.class);
    }

    public static Intent gennerateFeedbackListActivity(Context context) {
        return new Intent(context, FeedbackListActivity.class);
    }

    public static Intent genneratePublishFeedBackActivity(Context context) {
        return new Intent(context, PublishFeedBackActivity.class);
    }


    /**
     * Only the task code string is passed, under "taskCode", not the whole task object.
     */
    public static Intent gennerateSendEmailActivity(Context context, String taskCode) {
        Intent intent = new Intent(context, SendMonitorDataToEmailActivity.class);
        intent.putExtra("taskCode", taskCode);
        return intent;
    }

    public static Intent gennerateDeviceDetailActivity(final Context context, MobileDevice data) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    /**
     * The device goes under the key "data" here, while startMobileMonitorActivity and
     * gennerateTrackPlayActivity use "device", so ChartActivity has to read it from "data".
     */
    public static Intent gennerateChartActivity(Context context, PatroTask task, MobileDevice device) {
        Intent intent = new Intent(context, ChartActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("data", device);
        return intent;
    }


    public static Intent gennerateTrackPlayActivity(Context context, PatroTask task, MobileDevice device) {
        Intent intent = new Intent(context, PlayTrackActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("device", device);
        return intent;
    }

    public static Intent gennerateFaqActivity(Context context) {
        return new Intent(context, FaqActivity.class);
    }
}
