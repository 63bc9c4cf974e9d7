/*
 * Checks the message list in both of its hosts, the main screen's message tab and
 * MessageListActivity, for user u1. Expected counts come straight from backend.db's messages array
 * (mine, unread), and rows are found by content text (row), so the assertions follow whatever the
 * seed data holds. @Before logs in u1 and makes messages 1 and 2 unread before every test. Taps
 * are spaced with idle(100) so each lands after the previous one's debounce.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.MessageListActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.activity.TaskDetailActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Messages, as the main screen's tab and in MessageListActivity: list, paging, tap, long-press menu, all read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

    @Before
    public void unreadTwo() {
        storeLogin("13800000001", "123456");
        // Set in place on the seeded objects, so each test starts with at least these two unread.
        message(1).put("read", 0);
        message(2).put("read", 0);
    }

    /** Taps the message tab as a user does and gives its list. */
    private static RecyclerView openMessageTab(MainActivity main) {
        View tab = main.findViewById(R.id.main_message);
        // Pressed before the click, as a real touch would leave it.
        tab.setPressed(true);
        tab.performClick();
        idle(100);
        return main.getSupportFragmentManager().findFragmentByTag("TAG_MY_PROSPECT_LIST").getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void tabTapReadsOpensTaskAndBadgeFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openMessageTab(main);
        TextView badge = main.findViewById(R.id.message_un_read_tv);
        // Both the row count and the badge must match the backend; if u1 has exactly two unread
        // messages, the badge reads 2.
        waitUntil(() -> list.getChildCount() == mine() && String.valueOf(unread()).equals(badge.getText().toString()));
        // Captured first, so the badge is expected to drop by exactly one after the tap, for
        // example from 2 to 1.
        int before = unread();
        row(list, 2).performClick();
        waitUntil(() -> message(2).getIntValue("read") == 1);
        waitUntil(() -> String.valueOf(before - 1).equals(badge.getText().toString()));
        // The row's unread dot is hidden but the row stays in the list.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.message_unread_tv).getVisibility());
        // The task message opens TaskDetailActivity with the task code inside its "map" HashMap
        // extra.
        Intent detail = next();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KC20240001", ((HashMap<?, ?>) detail.getSerializableExtra("map")).get("taskCode"));
        idle(100);
        row(list, 1).performClick();
        waitUntil(() -> message(1).getIntValue("read") == 1);
        // Message 1 leads to a patrol task, so it opens PatrolActivity with an EntryData instead.
        Intent patrol = next();
        assertEquals(PatrolActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals("XC20240003", ((PatrolFragment.EntryData) patrol.getSerializableExtra("entryData")).taskCode);
    }

    @Test
    public void longPressReadGoToTaskDelete() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openMessageTab(main);
        waitUntil(() -> list.getChildCount() == mine());
        // Menu item 0 marks the message read; item 1 opens its task; item 2 deletes it.
        menu(list, 2, 0);
        waitUntil(() -> message(2).getIntValue("read") == 1);
        // Marking read starts no screen, so the queue of started intents stays empty.
        assertNull(next());
        menu(list, 1, 1);
        assertEquals("XC20240003", ((PatrolFragment.EntryData) next().getSerializableExtra("entryData")).taskCode);
        menu(list, 4, 2);
        // The delete removes message 4 from the server's array, so the lookup returns null.
        waitUntil(() -> message(4) == null);
        waitUntil(() -> list.getChildCount() == mine());
        // a menu left open while a refresh shortened the list: its row is gone, so nothing is marked read
        message(1).put("read", 0);
        idle(100);
        // The menu is opened before the refresh. Once message 3 is gone the list is one row
        // shorter, and picking "read" on the old menu must leave message 1, just reset to unread,
        // untouched.
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        AlertDialog stale = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject three = message(3);
        backend.db.getJSONArray("messages").remove(three);
        try {
            // The list's parent is the SmartRefreshLayout; autoRefresh returns true only if a
            // refresh actually started.
            assertTrue(((SmartRefreshLayout) list.getParent()).autoRefresh());
            waitUntil(() -> list.getChildCount() == mine());
            shadowOf(stale).clickOnItem(0);
            idle(500);
            assertEquals(0, message(1).getIntValue("read"));
        } finally {
            // Message 3 is added back even if an assertion failed, so later tests count it again;
            // it goes to the end of the array.
            backend.db.getJSONArray("messages").add(three);
        }
    }

    @Test
    public void listPagingRefreshAndAllRead() {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getChildCount() == mine());
        // The first page is shown, and a load-more has to start.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> !refresh.isLoading());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(mine(), list.getChildCount());
        // After that load every message is shown and autoLoadMore refuses to start, which the test
        // takes to mean there are no more pages.
        assertFalse(refresh.autoLoadMore());
        // Changed on the server only; the row's dot can hide only after the refresh below fetches
        // the list again.
        message(2).put("read", 1);
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> row(list, 2).findViewById(R.id.message_unread_tv).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_unread_tv).getVisibility());
        // The title's right button marks everything read, which is awaited first on the server and
        // then on row 1's dot.
        activity.findViewById(R.id.right_layout).performClick();
        waitUntil(() -> unread() == 0);
        waitUntil(() -> row(list, 1).findViewById(R.id.message_unread_tv).getVisibility() == View.INVISIBLE);
    }

    /** Long-presses the message's row and picks the menu item. */
    private static void menu(RecyclerView list, int id, int item) {
        idle(100);
        row(list, id).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly three items are expected, in the order read, go to task, delete.
        assertEquals(3, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(item);
        idle(100);
    }

    private static Intent next() {
        // Consumes one intent from the application's record of started activities; returns null
        // when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown row of the message, by its content. */
    private static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The first shown row whose text equals the message's content; message(id) has to
            // exist, or getString throws.
            if (message(id).getString("content").equals(((TextView) row.findViewById(R.id.message_content_tv)).getText().toString())) return row;
        }
        // Fails the test when the row is not laid out, for example after it was deleted or
        // scrolled away.
        throw new AssertionError("no row for message " + id);
    }

    private static JSONObject message(int id) {
        for (Object o : backend.db.getJSONArray("messages")) {
            // Linear search by id; returns null once the message is removed.
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    private static int mine() {
        return count(false);
    }

    private static int unread() {
        return count(true);
    }

    private static int count(boolean unreadOnly) {
        int n = 0;
        for (Object o : backend.db.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            // Counts only u1's messages; a message without a read field reads as 0 through
            // getIntValue and counts as unread.
            if ("u1".equals(m.getString("userId")) && (!unreadOnly || m.getIntValue("read") == 0)) n++;
        }
        return n;
    }
}
