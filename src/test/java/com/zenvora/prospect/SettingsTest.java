/*
 * Checks the settings tab and the screens it opens against the shared backend data, by clicking
 * views and reading the started intents, toasts and dialogs. Each test stores a login first, then
 * either opens MainActivity and switches to the settings fragment, or builds the target activity
 * directly. The password test edits a user record in backend.db and puts it back in a finally
 * block, because the other tests log in with that same password. The feedback test counts u2's
 * entries before and after publishing, so it does not depend on how many the backend already
 * holds.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.zenvora.prospect.activity.ActivityHereon;
import com.zenvora.prospect.activity.FeedbackListActivity;
import com.zenvora.prospect.activity.LoginActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.ModifyPasswordActivity;
import com.zenvora.prospect.activity.PublishFeedBackActivity;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab's rows, about, change password, app feedback and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsRowsAndAbout() throws Exception {
        storeLogin("13800000001", "123456");
        JSONObject config = backend.db.getJSONObject("environmentConfig");
        // The config is written to preferences before the settings tab is built, so the about
        // texts on both screens come from these values.
        PreferencesUtils.putEnvironmentConfig(config.toJavaObject(EnvironmentConfig.class));
        View page = settings();
        assertEquals("张伟", text(page, R.id.account_tv));
        assertEquals(config.getString("aboutTxt"), text(page, R.id.about_top_text));
        // The expected version is read from the package manager at run time, so the check follows
        // whatever versionName the build declares.
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName,
                text(page, R.id.tv_app_version));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_html).getVisibility());
        // click takes the next started intent off the application's queue, so each of these three
        // checks sees only the intent its own row started.
        assertEquals("http://www.example.com", click(page, R.id.ll_html).getDataString());
        assertEquals(ModifyPasswordActivity.class.getName(), click(page, R.id.modify_password).getComponent().getClassName());
        assertEquals(FeedbackListActivity.class.getName(), click(page, R.id.feed_back).getComponent().getClassName());
        page.findViewById(R.id.ll_about_ours).performClick();
        Activity about = startNext();
        assertEquals(ActivityHereon.class, about.getClass());
        assertEquals(config.getString("aboutUsTxt"), text(about.findViewById(android.R.id.content), R.id.edit_text));
        // With the stored config removed, a newly built about screen has no config to read and
        // shows ActivityHereon.TEXT instead.
        SPUtils.getInstance().remove(PreferencesUtils.ENVIRONMENT_CONFIG);
        about = Robolectric.buildActivity(ActivityHereon.class).setup().get();
        assertEquals(ActivityHereon.TEXT, text(about.findViewById(android.R.id.content), R.id.edit_text));
        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void changePasswordChecks() {
        storeLogin("13800000002", "abc123");
        // Index 1 is the record whose password starts as abc123, matching the login above; its
        // password field shows what the server stored.
        JSONObject user = backend.db.getJSONArray("users").getJSONObject(1);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        TextView old = activity.findViewById(R.id.old_password_et), fresh = activity.findViewById(R.id.new_password_et),
                confirm = activity.findViewById(R.id.confirm_password_et);
        View submit = activity.findViewById(R.id.submit);
        try {
            // The local checks run in field order: empty old password, then empty new, then empty
            // confirm, then a mismatch, each with its own toast.
            submitShows(submit, "请输入原密码");
            old.setText("nope12");
            submitShows(submit, "请输入新密码");
            fresh.setText("new789");
            submitShows(submit, "请输入确认密码");
            confirm.setText("new780");
            submitShows(submit, "两次输入的密码不一致");
            confirm.setText("new789");
            submit.performClick();
            // A wrong old password passes the local checks, so the toast arrives asynchronously,
            // and both the record and the screen stay unchanged.
            waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("abc123", user.getString("password"));
            assertFalse(activity.isFinishing());
            old.setText("abc123");
            idle(100);
            submit.performClick();
            waitUntil(activity::isFinishing);
            assertEquals("new789", user.getString("password"));
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the password even when an assertion fails, because the later tests log in
            // to this account with abc123.
            user.put("password", "abc123");
        }
    }

    @Test
    public void feedbackListAndPublish() {
        storeLogin("13800000002", "abc123");
        // Counting first lets the next assertion hold either way: with no entries the empty layout
        // shows, and with any it is hidden.
        int before = feedbacks();
        ActivityController<FeedbackListActivity> controller = Robolectric.buildActivity(FeedbackListActivity.class).setup();
        FeedbackListActivity list = controller.get();
        idle(500);
        assertEquals(before == 0 ? View.VISIBLE : View.GONE, list.findViewById(R.id.no_data_layout).getVisibility());
        list.findViewById(R.id.feedback_tv).performClick();
        PublishFeedBackActivity publish = (PublishFeedBackActivity) startNext();
        TextView content = publish.findViewById(R.id.content_tv), count = publish.findViewById(R.id.text_count);
        View submit = publish.findViewById(R.id.submit_tv);
        content.setText("   ");
        submitShows(submit, "请输入反馈内容");
        // The counter counts raw characters, so three spaces read 3/200 even though blank content
        // is rejected; the 12-character sentence below reads 12/200.
        assertEquals("(3/200)", count.getText().toString());
        content.setText("消息列表希望能按类型筛选");
        assertEquals("(12/200)", count.getText().toString());
        submit.performClick();
        waitUntil(publish::isFinishing);
        assertEquals(before + 1, feedbacks());
        // Pausing and resuming makes the list load again, and the test waits for the data layout
        // before looking for the new entry.
        controller.pause().resume();
        waitUntil(() -> list.findViewById(R.id.hase_data_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(list.findViewById(R.id.recyclerview)).contains("消息列表希望能按类型筛选"));
    }

    @Test
    public void logoutAfterConfirmClearsLogin() {
        storeLogin("13800000002", "abc123");
        View page = settings();
        MainActivity main = (MainActivity) page.getContext();
        page.findViewById(R.id.logout).performClick();
        // The negative button only closes the dialog: the main screen stays open and the user id
        // is still u2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(main.isFinishing());
        assertEquals("u2", UserManager.getInstance().getUserId());
        page.findViewById(R.id.logout).performClick();
        // Confirming finishes MainActivity, leaves no login info and starts LoginActivity as the
        // next screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(main.isFinishing());
        assertNull(UserManager.getInstance().getLoginUserInfo());
        assertEquals(LoginActivity.class, startNext().getClass());
    }

    /** The main screen's settings tab, as the user opens it. */
    private static View settings() {
        // The settings fragment exists only after the tab click and a short idle, and it is looked
        // up by the tag TAG_SETTING_PAGE.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_setting).performClick();
        idle(200);
        return main.getSupportFragmentManager().findFragmentByTag("TAG_SETTING_PAGE").getView();
    }

    /**
     * Clicks the view and returns the next started intent, or null if the click started nothing.
     */
    private static Intent click(View page, int id) {
        page.findViewById(id).performClick();
        idle(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks submit and expects the given text as the latest toast. The idle afterwards runs
     * queued work before the caller changes the next field.
     */
    private static void submitShows(View submit, String toast) {
        submit.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        idle(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the feedback entries in backend.db whose userId is u2, which is the id the logout
     * test shows for the second account.
     */
    private static int feedbacks() {
        int n = 0;
        for (Object o : backend.db.getJSONArray("appFeedbacks")) {
            if ("u2".equals(((JSONObject) o).getString("userId"))) n++;
        }
        return n;
    }
}
