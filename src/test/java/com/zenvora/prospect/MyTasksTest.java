/*
 * Exercises the main screen's own-task tab under Robolectric against the test backend, whose data
 * is the JSON in backend.db. Each test logs in with storeLogin, builds MainActivity and finds the
 * nested pager fragment by its tag. It then polls with waitUntil and idle until a page's list has
 * loaded, and compares the adapter's task names with names computed from backend.db. Tasks made
 * through ApiClient during a test are deleted again through the same API, so the seed-based
 * expectations keep holding. Started screens are read from the application shadow's queue, and
 * popups and toasts from Robolectric's shadows.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chen.library.application.BaseApplication;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.activity.AllTaskListActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.activity.TaskDetailActivity;
import com.zenvora.prospect.adapter.ProspectTaskListAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.event.UpdateProSpectEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My tasks tab: the three pages, refresh and load-more, opening a row, the long-press popup. */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest extends AppTestBase {

    /**
     * Walks the three pages in order (uncompleted, completed, followed), then recreates the
     * activity. The pages and lists are looked up again after each step, because a tab switch or a
     * recreation can hand back new views.
     */
    @Test
    public void pagesRefreshLoadMoreAndOpen() {
        storeLogin("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment pager = pager(controller.get());
        RecyclerView uncompleted = waitShown(pager);
        // Page 0 lists user u1's own tasks whose status is anything but "2". The names are
        // compared as a set, so neither the server's order nor a repeated name is checked here.
        assertEquals(expected(t -> "u1".equals(t.getString("publisherId")) && !"2".equals(t.getString("status"))), new HashSet<>(names(uncompleted)));
        // an empty load-more page keeps the list; a refresh starts again from the first page
        List<String> before = names(uncompleted);
        // The refresh layout is the list's direct parent in the page layout, and the cast relies
        // on that.
        SmartRefreshLayout refresh = (SmartRefreshLayout) uncompleted.getParent();
        // autoLoadMore returns true only when it actually started. The wait on isLoading then
        // covers the whole request before the list is compared.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> !refresh.isLoading());
        assertEquals(before, names(uncompleted));
        assertTrue(uncompleted.isShown());
        // The task exists on the server before the refresh, so only a fresh first-page fetch can
        // show it. The size check of before + 1 proves the list was replaced, since appending
        // would repeat the old rows.
        String code = create("刷新测试任务");
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> !refresh.isRefreshing());
        assertTrue(names(uncompleted).contains("刷新测试任务"));
        assertEquals(before.size() + 1, names(uncompleted).size());
        // after another load-more, a change made on another screen reloads from the first page too
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> !refresh.isLoading());
        String other = create("事件测试任务");
        // The event is posted on the application's bus as another screen would post it. The list
        // must reload with the second new task, again by exactly one row each.
        BaseApplication.getEventBus().post(new UpdateProSpectEvent(controller.get()));
        waitUntil(() -> names(uncompleted).contains("事件测试任务"));
        assertEquals(before.size() + 2, names(uncompleted).size());
        // Deleted at once, so only the first new task is left to open below.
        ApiClient.getApi().apiSurveyDeleteSurvey(taskCode(other)).toBlocking().first();
        // a patrol task (createType "1") opens the patrol screen
        Intent patrol = open(uncompleted, names(uncompleted).indexOf("刷新测试任务"));
        // open() drains older started screens first, so this intent comes from the row tap alone.
        assertEquals(PatrolActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals(code, ((PatrolFragment.EntryData) patrol.getSerializableExtra("entryData")).taskCode);
        // The opened task is removed on the server so the completed and followed expectations
        // below match the seed again.
        ApiClient.getApi().apiSurveyDeleteSurvey(taskCode(code)).toBlocking().first();

        RecyclerView completed = select(pager, 1);
        // Page 1 holds u1's tasks with status "2"; page 2 holds any task whose followers array
        // contains "u1", whoever published it.
        assertEquals(expected(t -> "u1".equals(t.getString("publisherId")) && "2".equals(t.getString("status"))), new HashSet<>(names(completed)));
        RecyclerView followed = select(pager, 2);
        assertEquals(expected(t -> t.getJSONArray("followers").contains("u1")), new HashSet<>(names(followed)));
        // a survey task (createType "0") opens the task detail
        int survey = names(followed).indexOf("任城区工业园区扬尘勘察");
        Intent detail = open(followed, survey);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the row as a serialized HashMap extra named "map", and its
        // taskCode is the seed task's code.
        assertEquals("KC20240001", ((HashMap<?, ?>) detail.getSerializableExtra("map")).get("taskCode"));

        // the link opens all tasks
        controller.get().findViewById(R.id.main_all_task_layout).performClick();
        // getNextStartedActivity returns the oldest intent not yet taken; open() took the detail
        // intent, so this one comes from the link.
        assertEquals(AllTaskListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the nested pager keeps its pages when the activity is made again
        controller.recreate();
        // recreate gives a new activity, so the pager is fetched again. The shown list must equal
        // the followed page, the one selected before.
        RecyclerView again = waitShown(pager(controller.get()));
        assertEquals(names(followed), names(again));
        controller.pause().stop().destroy();
    }

    @Test
    public void longPressFollowsUnfollowsAndDeletes() {
        storeLogin("13800000001", "123456");
        // Both tasks are made before the activity starts, so the first load of page 0 already
        // lists them.
        String code = create("长按测试任务"), gone = create("已被删除的任务");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment pager = pager(controller.get());
        RecyclerView list = waitShown(pager);
        // This is the live JSONObject inside backend.db, so waitUntil sees the server's changes to
        // it without another request.
        JSONObject task = task(code);

        PopupWindow popup = longPress(list, code);
        TextView follow = popup.getContentView().findViewById(R.id.un_collect);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> task.getJSONArray("followers").contains("u1"));
        // Gives the toast time to be posted before it is read.
        idle(200);
        assertEquals("关注成功", toast());
        RecyclerView followed = select(pager, 2);
        waitUntil(() -> names(followed).contains("长按测试任务"));

        // Switching back to page 0 can rebuild its list, so the reference is taken again before
        // the next long-press.
        list = select(pager, 0);
        follow = longPress(list, code).getContentView().findViewById(R.id.un_collect);
        // The popup's label shows the current follow state: it starts as follow and becomes
        // unfollow on two lines once the task is followed.
        assertEquals("取消\n关注", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> !task.getJSONArray("followers").contains("u1"));

        View delete = longPress(list, code).getContentView().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A lambda needs an effectively final local, and list was reassigned above.
        RecyclerView shown = list;
        waitUntil(() -> !names(shown).contains("长按测试任务"));
        // Deleting through the confirm dialog removes the task from the server, not just from the
        // list.
        assertEquals(null, task(code));

        // a task removed elsewhere: the server's message shows and the row keeps its state
        follow = longPress(list, gone).getContentView().findViewById(R.id.un_collect);
        // The popup is already open when the task disappears on the server, so the click reaches a
        // task that no longer exists.
        ApiClient.getApi().apiSurveyDeleteSurvey(taskCode(gone)).toBlocking().first();
        follow.performClick();
        waitUntil(() -> "任务不存在".equals(toast()));
        // The row's followup flag is still "0" after the failed request.
        assertEquals("0", item(list, names(list).indexOf("已被删除的任务")).getFollowup());
        controller.pause().stop().destroy();
    }

    /** The text of the last toast, also of the utilcode toasts that carry their own view. */
    private static String toast() {
        // Toasts with their own view carry no plain text, so their text is collected from the
        // view's TextViews; otherwise the shadow's recorded text is used.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", texts(toast.getView()));
    }

    /** A patrol task of user 1 in 任城区, made through the app's API as the patrol screen saves it. */
    private static String create(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskName", name);
        map.put("cityname", "d11");
        // The new task's code comes from the server's reply, since the server assigns it.
        return ApiClient.getApi().apiSurveyAddUpdateSurvey(map).toBlocking().first().result.getTaskCode();
    }

    /**
     * Request body naming one task by its code, as the delete and find calls take it.
     */
    private static HashMap<String, Object> taskCode(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", code);
        return map;
    }

    private static JSONObject task(String code) {
        // Linear search over the server's tasks; a missing code gives null, which is how the
        // deletion is proven.
        for (Object o : backend.db.getJSONArray("tasks")) {
            if (code.equals(((JSONObject) o).getString("taskCode"))) return (JSONObject) o;
        }
        return null;
    }

    /** Names of the server's tasks in the user's domain 济宁市 that the page should list. */
    private static Set<String> expected(Predicate<JSONObject> which) {
        Set<String> out = new HashSet<>();
        for (Object o : backend.db.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            // Only tasks whose domainId is "d1" count, whatever the predicate says.
            if ("d1".equals(t.getString("domainId")) && which.test(t)) out.add(t.getString("taskName"));
        }
        return out;
    }

    private static Fragment pager(MainActivity main) {
        // Null if MainActivity has not added the fragment under this tag.
        return main.getSupportFragmentManager().findFragmentByTag("TAG_PROSPECT_ME");
    }

    /** Taps the page's tab and waits for its list. */
    private static RecyclerView select(Fragment pager, int page) {
        SmartTabLayout tabs = pager.getView().findViewById(R.id.tablayout);
        // The pause lets the pager settle on the new page before waitShown looks for its list.
        tabs.getTabAt(page).performClick();
        idle(500);
        return waitShown(pager);
    }

    /** The list of the page shown in the tab's pager, once loaded. */
    private static RecyclerView waitShown(Fragment pager) {
        // A one-element array lets the lambda hand the found list out.
        RecyclerView[] shown = new RecyclerView[1];
        waitUntil(() -> {
            shown[0] = shownList(pager);
            // The list must exist, be done refreshing and hold at least one row; a page with no
            // tasks never meets this.
            return shown[0] != null && !((SmartRefreshLayout) shown[0].getParent()).isRefreshing() && shown[0].getAdapter().getItemCount() > 0;
        });
        // Extra time for the rows to be bound after the adapter fills.
        idle(200);
        return shown[0];
    }

    private static com.zenvora.prospect.bean.AdviceProspectBean item(RecyclerView list, int position) {
        return ((ProspectTaskListAdapter) list.getAdapter()).getItem(position);
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Names in adapter order, so two lists of this kind can be compared for order too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(item(list, i).getTaskName());
        return out;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling first lays out the row; findViewHolderForAdapterPosition gives null
        // for a row that is not bound.
        list.scrollToPosition(position);
        idle(200);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_layout);
    }

    /** Taps the row and gives the screen it asked for. */
    private static Intent open(RecyclerView list, int position) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above has drained every started screen, so the intent read next can only come
        // from this tap.
        row(list, position).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static PopupWindow longPress(RecyclerView list, String code) {
        // The search assumes the code is listed and stops at the first row carrying it.
        int position = 0;
        while (!code.equals(item(list, position).getTaskCode())) position++;
        row(list, position).performLongClick();
        // The long-press shows a popup, and the latest one the application recorded is that popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
