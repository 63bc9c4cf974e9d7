/*
 * Tests the all-tasks screen against the BackendServer's data. Expected task names are computed
 * from the server's task table and compared with what the list adapters hold.
 * statusTabsAndAreaFilter switches between the not-completed and completed tabs and applies a
 * district, a street and a reset through the area popup. searchKeepsHistoryAndOpensResults runs
 * searches, opens a result, and checks that the history carries over into a new search screen.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.activity.AllTaskListActivity;
import com.zenvora.prospect.activity.SearchProspectActivity;
import com.zenvora.prospect.activity.TaskDetailActivity;
import com.zenvora.prospect.adapter.ProspectTaskListAdapter;
import com.zenvora.prospect.manager.IntentManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** All tasks: the status tabs, the area filter popup, and the search with its history. */
@RunWith(RobolectricTestRunner.class)
public class AllTasksTest extends AppTestBase {

    @Test
    public void statusTabsAndAreaFilter() {
        // The expectations below assume this account's domain is d1 in the server's data.
        storeLogin("13800000001", "123456");
        ActivityController<AllTaskListActivity> controller = Robolectric.buildActivity(AllTaskListActivity.class,
                IntentManager.gennerateAllTaskListActivity(RuntimeEnvironment.getApplication())).setup();
        // screen is the fragment that holds both the tab pager and the area label.
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TextView area = screen.getView().findViewById(R.id.main_area_tv);
        // Tab 0 lists tasks that are not completed and tab 1 completed ones. expected("d1", true)
        // keeps the tasks whose status is "2".
        assertShows(expected("d1", false), waitShown(screen));
        assertShows(expected("d1", true), select(screen, 1));

        // a district: both tabs reload for it
        View popup = openFilter(area);
        // The expectations treat this district row as domain d12 in the server's data.
        pick(popup, R.id.left_recyclerview, "兖州区");
        popup.findViewById(R.id.filter_submit).performClick();
        // The wait lets the posted filter event reach the screen and its reloads start.
        idle(300);
        assertEquals("兖州区", area.getText().toString());
        assertShows(expected("d12", true), waitShown(screen));
        // The completed tab was showing, so switching back confirms the other tab also reloaded
        // for the district.
        assertShows(expected("d12", false), select(screen, 0));

        // a street of another district; no task there shows the empty view
        popup = openFilter(area);
        // A district has to be clicked first, because streets load only after a district click.
        pick(popup, R.id.left_recyclerview, "任城区");
        pick(popup, R.id.right_recyclerview, "越河街道");
        popup.findViewById(R.id.filter_submit).performClick();
        idle(300);
        assertEquals("越河街道", area.getText().toString());
        assertShows(expected("d112", false), waitShown(screen));
        RecyclerView completed = select(screen, 1);
        assertShows(expected("d112", true), completed);
        View empty = ((View) completed.getParent().getParent()).findViewById(R.id.empty_layout);
        // The empty view sits two levels above the list. It must show exactly when no completed
        // task is expected there.
        assertEquals(expected("d112", true).isEmpty(), empty.isShown());

        // reset: back to the user's own domain
        popup = openFilter(area);
        // Reset followed by submit posts a null domain, so the screen returns to its default label
        // and the user's own tasks.
        popup.findViewById(R.id.filter_reset).performClick();
        idle(100);
        popup.findViewById(R.id.filter_submit).performClick();
        idle(300);
        assertEquals("区域", area.getText().toString());
        assertShows(expected("d1", true), waitShown(screen));
        controller.pause().stop().destroy();
    }

    @Test
    public void searchKeepsHistoryAndOpensResults() {
        storeLogin("13800000001", "123456");
        ActivityController<AllTaskListActivity> controller = Robolectric.buildActivity(AllTaskListActivity.class,
                IntentManager.gennerateAllTaskListActivity(RuntimeEnvironment.getApplication())).setup();
        // The wait lets the initial loads finish before the search screen is opened.
        idle(300);
        controller.get().findViewById(R.id.right_layout).performClick();
        // Robolectric records started activities without launching them, so the search screen is
        // built from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SearchProspectActivity> first = Robolectric.buildActivity(SearchProspectActivity.class, intent).setup();
        SearchProspectActivity search = first.get();
        // After a fresh install there is no history, so its layout is hidden.
        assertFalse(search.findViewById(R.id.search_history_layout).isShown());
        // no keyword: a message and no search
        search.findViewById(R.id.search_tv).performClick();
        // With an empty keyword, only the prompt toast appears; the result container stays hidden.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.findViewById(R.id.search_result_container).isShown());

        RecyclerView results = search(search, "扬尘");
        // Search covers both statuses in the user's domain, keeping only names that contain the
        // keyword.
        Set<String> dust = expected("d1", false);
        dust.addAll(expected("d1", true));
        dust.removeIf(name -> !name.contains("扬尘"));
        assertShows(dust, results);
        // a result opens as in the lists
        int row = 0;
        while (!"KC20240001".equals(((ProspectTaskListAdapter) results.getAdapter()).getItem(row).getTaskCode())) row++;
        // Scrolling and idling create the row's view holder; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        results.scrollToPosition(row);
        idle(200);
        results.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.content_layout).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the task as a HashMap extra named "map" that holds taskCode.
        assertEquals("KC20240001", ((HashMap<?, ?>) detail.getSerializableExtra("map")).get("taskCode"));

        // no match: the search's empty view
        View container = search.findViewById(R.id.search_result_container);
        search(search, "无此任务");
        // With no rows, the only text shown in the container is the empty view's message.
        waitUntil(() -> "[没有找到相关任务]".equals(texts(container).toString()));

        // back shows the history, newest first; a new search screen shows it again and a tap searches
        search.onBackPressed();
        idle(200);
        // The heading comes first in layout order, followed by the keywords, newest first.
        assertEquals("[搜索历史, 无此任务, 扬尘]", texts(search.findViewById(R.id.search_history_layout)).toString());
        first.pause().stop().destroy();
        // A new activity built from the same intent shows the history was stored, not just kept by
        // the first instance.
        ActivityController<SearchProspectActivity> second = Robolectric.buildActivity(SearchProspectActivity.class, intent).setup();
        search = second.get();
        ViewGroup history = search.findViewById(R.id.search_history_list);
        assertEquals("[无此任务, 扬尘]", texts(history).toString());
        // Child 1 is the older keyword, so this tap repeats the first search and must give the
        // same results.
        history.getChildAt(1).performClick();
        assertShows(dust, waitResults(search));
        second.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /**
     * Types the keyword, taps search, and returns the result list after 300 ms of looper time.
     */
    private static RecyclerView search(SearchProspectActivity search, String keyWord) {
        ((EditText) search.findViewById(R.id.search_et)).setText(keyWord);
        search.findViewById(R.id.search_tv).performClick();
        return waitResults(search);
    }

    private static RecyclerView waitResults(SearchProspectActivity search) {
        idle(300);
        return search.getSupportFragmentManager().findFragmentById(R.id.search_result_container).getView().findViewById(R.id.recyclerview);
    }

    /** Waits for the list to show the names, and tells the difference when it does not. */
    private static void assertShows(Set<String> expected, RecyclerView list) {
        try {
            // If the wait times out, assertEquals repeats the check so that the failure message
            // shows both sets.
            waitUntil(() -> expected.equals(names(list)));
        } catch (AssertionError e) {
            assertEquals(expected, names(list));
        }
    }

    /** Names of the server's tasks in the domain (province, district or street), completed or not. */
    private static Set<String> expected(String domain, boolean completed) {
        Set<String> out = new HashSet<>();
        for (Object o : backend.db.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            // A task counts when the ID equals its domainId, cityId or disId, and it counts as
            // completed exactly when its status is "2".
            if ((domain.equals(t.getString("domainId")) || domain.equals(t.getString("cityId")) || domain.equals(t.getString("disId")))
                    && completed == "2".equals(t.getString("status"))) out.add(t.getString("taskName"));
        }
        return out;
    }

    private static View openFilter(TextView area) {
        area.performClick();
        idle(500);
        // The popup's content comes from the last popup window Robolectric recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row of the popup's list that shows the name, once the list has it. */
    private static void pick(View popup, int list, String name) {
        RecyclerView rows = popup.findViewById(list);
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Each row is cast to TextView, so every row of these lists must itself be a
                // TextView.
                if (name.equals(((TextView) rows.getChildAt(i)).getText().toString())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        idle(200);
    }

    private static RecyclerView select(Fragment pager, int page) {
        SmartTabLayout tabs = pager.getView().findViewById(R.id.tablayout);
        // The tab is clicked as a user would, and the wait then returns the list of the newly
        // visible page.
        tabs.getTabAt(page).performClick();
        idle(500);
        return waitShown(pager);
    }

    /** The list of the page shown in the pager. */
    private static RecyclerView waitShown(Fragment pager) {
        RecyclerView[] shown = new RecyclerView[1];
        waitUntil(() -> {
            // shownList is queried again on every pass, because the visible page's fragment may be
            // created during the wait.
            shown[0] = shownList(pager);
            return shown[0] != null;
        });
        return shown[0];
    }

    private static Set<String> names(RecyclerView list) {
        Set<String> out = new HashSet<>();
        // Names come from the adapter, not from child views, so rows scrolled out of sight still
        // count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((ProspectTaskListAdapter) list.getAdapter()).getItem(i).getTaskName());
        return out;
    }
}
