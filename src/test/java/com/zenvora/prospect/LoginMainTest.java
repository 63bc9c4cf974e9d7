/*
 * Covers the way in and the main screen: SplashActivity with a stored login, LoginActivity's
 * empty, wrong and right credentials, the main tabs, switching domain in the left drawer, and a
 * session the server rejects sending the user back to login. Tests build activities directly with
 * Robolectric and wait on the backend's replies, since those arrive asynchronously. Backend
 * changes are either put back in finally (the config value) or touch only a session token created
 * by that test. frame, names and shownTab read state that Robolectric does not settle on its own.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvora.prospect.activity.LoginActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.SplashActivity;
import com.zenvora.prospect.fragment.MainMessageFragment;
import com.zenvora.prospect.fragment.MainMyProSpectFragment;
import com.zenvora.prospect.fragment.MainSettingFragment;
import com.zenvora.prospect.fragment.MobileDeviceListFragment;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start with a stored login, login, the main screen's tabs, the drawer's domains, a 403 back to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainTest extends AppTestBase {

    @Test
    public void storedLoginOpensMainAndStoresConfigs() {
        storeLogin("13800000002", "abc123");
        JSONObject config = backend.db.getJSONObject("config");
        // The original value is kept so the finally block can put it back.
        Object monitor = config.get("timeconfigure");
        // "7" is stored as a string; the assertion at 234 expects 7000, which makes it seconds
        // turned into milliseconds.
        config.put("timeconfigure", "7");
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Starts the splash with the package's launch intent, as the launcher would.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity launcher = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The splash finishes itself once its startup work is done; only then is the next
            // started activity read.
            waitUntil(launcher::isFinishing);
            assertEquals(MainActivity.class, startNext().getClass());
            assertEquals(backend.db.getJSONObject("environmentConfig").getString("aboutTxt"), PreferencesUtils.getEnvironmentConfig().getAboutTxt());
            assertEquals(7000, PreferencesUtils.getMobileMonitorTimeConfig());
        } finally {
            // Puts back exactly the object read at 225, so later tests see the seeded
            // configuration.
            config.put("timeconfigure", monitor);
        }
    }

    @Test
    public void loginRightWrongEmpty() {
        // No storeLogin here: the test starts logged out, which the assertNull at 253 relies on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.account_edit), password = login.findViewById(R.id.password_edit);
        View submit = login.findViewById(R.id.login_submit);
        phone.setText("13800000002");
        submit.performClick();
        // Phone only: the check is local, so the toast is read at once without waiting.
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        // Lets the submit button's debounce pass before the next click.
        idle(100);
        password.setText("wrong");
        submit.performClick();
        // A wrong password needs the server's reply, so this waits for the toast instead of
        // reading it at once.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getLoginUserInfo());
        // Clears the push alias after the failed attempt, so the alias asserted at 261 can only
        // have been set by the successful login.
        JPushInterface.deleteAlias(login, 0);
        password.setText("abc123");
        submit.performClick();
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String token = UserManager.getInstance().getToken();
        // The backend's sessions map goes from token to user id, so the stored token must be one
        // the backend issued for u2.
        assertEquals("u2", backend.db.getJSONObject("sessions").getString(token));
        assertEquals("u2", JPushInterface.getAlias());
    }

    @Test
    public void mainTabsShowTheirFragments() {
        storeLogin("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab is shown before any tap.
        assertTrue(shownTab(main) instanceof MainMyProSpectFragment);
        main.findViewById(R.id.main_info).performClick();
        idle(200);
        assertTrue(shownTab(main) instanceof MobileDeviceListFragment);
        // Pressed before the click, the same way MessagesTest.openMessageTab taps this tab.
        main.findViewById(R.id.main_message).setPressed(true);
        main.findViewById(R.id.main_message).performClick();
        idle(200);
        assertTrue(shownTab(main) instanceof MainMessageFragment);
        main.findViewById(R.id.main_setting).performClick();
        idle(200);
        assertTrue(shownTab(main) instanceof MainSettingFragment);
    }

    @Test
    public void drawerSwitchesDomain() {
        storeLogin("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = main.getSupportFragmentManager().findFragmentByTag("TAG_PROSPECT_ME").getView();
        ViewPager pager = me.findViewById(R.id.viewpager);
        // Page 1 holds the finished tasks that names() reads.
        pager.setCurrentItem(1);
        waitUntil(() -> names(pager).contains("兖州区餐饮油烟勘察"));
        RecyclerView domains = main.findViewById(R.id.city_recyclerview);
        // Two domains are expected in the drawer's list; the second is tapped below.
        waitUntil(() -> domains.getChildCount() == 2);
        assertEquals("济宁市", ((TextView) main.findViewById(R.id.slide_left_current_city)).getText().toString());
        me.findViewById(R.id.title_left_menu_layout).performClick();
        // The drawer only moves while frames are drawn, so the assertion needs frame() first.
        frame(main);
        assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.LEFT));
        // Choosing the second domain must change the domain id, close the drawer, rename both city
        // labels and reload the finished tasks for the new domain.
        domains.findViewHolderForAdapterPosition(1).itemView.performClick();
        frame(main);
        assertEquals("d2", UserManager.getInstance().getDomainId());
        assertFalse(main.getDrawerLayout().isDrawerOpen(Gravity.LEFT));
        assertEquals("泰安市", ((TextView) main.findViewById(R.id.slide_left_current_city)).getText().toString());
        assertEquals("泰安市", ((TextView) me.findViewById(R.id.title_city_name)).getText().toString());
        waitUntil(() -> names(pager).contains("泰山区道路扬尘巡查"));
        // The first domain's task must be gone, not just joined by the new domain's tasks.
        assertFalse(names(pager).contains("兖州区餐饮油烟勘察"));
    }

    @Test
    public void rejectedSessionGoesBackToLogin() {
        // storeLogin returns the session; removing its token from sessions makes the backend
        // reject every request made with it.
        String token = storeLogin("13800000002", "abc123").sessionId;
        backend.db.getJSONObject("sessions").remove(token);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the app to drop the stored user before checking that the login screen comes
        // next with the expiry toast.
        waitUntil(() -> UserManager.getInstance().getLoginUserInfo() == null);
        assertEquals(LoginActivity.class, startNext().getClass());
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric draws no frames by itself: the drawer's slide runs as a frame is drawn. */
    private static void frame(Activity activity) {
        idle(500);
        // Draws the whole window once into a 320×480 off-screen bitmap; the idles around it run
        // the queued work before and after that frame.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        idle(100);
    }

    /** The task names shown on the second page (my finished tasks). */
    private static List<String> names(ViewPager pager) {
        List<String> out = new ArrayList<>();
        // The page's view is null until the pager has created it; the result is then empty, so a
        // waiting caller keeps polling.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView list = page == null ? null : page.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.main_prospect_task_name);
            // Rows that lack the task-name view are skipped.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab fragments live in android.R.id.tabcontent; the visible one is the shown tab,
            // and null means no tab fragment is visible.
            if (f.getId() == android.R.id.tabcontent && f.isVisible()) return f;
        }
        return null;
    }
}
