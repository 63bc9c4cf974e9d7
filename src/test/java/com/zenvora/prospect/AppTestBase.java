/*
 * Shared setup and helpers for the Robolectric tests. The BackendServer starts once per JVM, and
 * its URL is published as the api.server system property. Each test begins with cleared SPUtils
 * stores and ends with a short idle. The helpers advance the main looper's clock in small steps
 * with short real sleeps, so results posted by background threads get delivered.
 */
package com.zenvora.prospect;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.blankj.utilcode.util.SPUtils;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.backend.BackendServer;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.manager.UserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in once, points api.server at it, and drives the main looper while IO work completes. */
public abstract class AppTestBase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Because the field is static, this null check starts the server only once even though
        // every test class runs this method.
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("api.server", backend.url());
        }
    }

    /** utilcode keeps the app's stores across tests: each test starts as a fresh install. */
    @Before
    public void freshInstall() {
        SPUtils.getInstance().clear();
        // The named store is cleared too, so nothing an earlier test stored survives into this
        // one.
        SPUtils.getInstance("no_clear").clear();
    }

    /** Lets posted work (such as ButterKnife's click debounce reset) finish before the next test. */
    @After
    public void settle() {
        idle(100);
    }

    /** Logs in on the server and stores the login as LoginActivity does. */
    protected static LoginInfo storeLogin(String phone, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        // Blocking on the first emission runs the login synchronously on the test thread; result
        // is the response payload.
        LoginInfo info = ApiClient.getApi().login(map).toBlocking().first().result;
        UserManager.getInstance().setUserLoginData(info);
        return info;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The limit uses the wall clock, not the looper clock, so background threads get up to
            // 10 s of real time.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            idle(100);
        }
    }

    /** The list of the page shown in a tab pager, or null while none shows. */
    protected static RecyclerView shownList(Fragment pager) {
        RecyclerView shown = null;
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            // If several pages report being visible, the last one wins. null is returned until
            // that page's view exists.
            if (page.getUserVisibleHint() && page.getView() != null) shown = page.getView().findViewById(R.id.recyclerview);
        }
        return shown;
    }

    /** Lets the main looper run for about ms of its clock while the background threads go on. */
    protected static void idle(long ms) {
        // idle(300) takes 6 steps: 300 ms of looper time and about 60 ms of real sleep. idle(30)
        // still takes one 50 ms step, and idle(0) takes none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives network and other threads time to post their results to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds the activity that the app started last, as Android would, or null when none was started. */
    @SuppressWarnings("unchecked")
    protected static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recorded intent is consumed here, so the next call returns the one started after it.
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
