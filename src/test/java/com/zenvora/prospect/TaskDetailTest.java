/*
 * Opens the task detail screen through the same intent builder the app uses and checks it against
 * the task records in backend.db. open waits for the task name to load. select clicks a tab and
 * waits for that tab's fragment view. tap projects a map position to screen pixels and sends a
 * touch down and up to the map. The follow loop toggles the star twice, so the task's followers
 * list ends as it began, and each test drives its activity through pause, stop and destroy before
 * it ends.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.activity.ImagePreviewActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.activity.TaskDetailActivity;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.fragment.ExceptionPointDetailFragment;
import com.zenvora.prospect.fragment.ExceptionPointFragment;
import com.zenvora.prospect.fragment.ProSpectAdviceFragment;
import com.zenvora.prospect.manager.IntentManager;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Task detail: name, follow star, and the task, advice and abnormal-point tabs. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends AppTestBase {

    @Test
    public void nameStarTaskAndAdviceTabs() {
        storeLogin("13800000002", "abc123");
        ActivityController<TaskDetailActivity> controller = open("KC20240001");
        TaskDetailActivity detail = controller.get();
        JSONObject task = task("KC20240001");
        assertEquals(task.getString("taskName"), ((TextView) detail.findViewById(R.id.task_name)).getText().toString());
        // The tab titles are read as one list; the same check on KC20240002 below gives only the
        // first two titles.
        assertEquals("[勘查结果, 勘查建议, 异常点]", texts(detail.findViewById(R.id.tablayout)).toString());

        // the star follows and unfollows on the server
        ImageView star = detail.findViewById(R.id.right_image_collect);
        // Two rounds: the first flips the star from its starting state and the second flips it
        // back. Each round reads the state from the task's followers list, expects the matching
        // icon, clicks, waits for the list to change and then expects the opposite icon.
        for (int i = 0; i < 2; i++) {
            boolean followed = task.getJSONArray("followers").contains("u2");
            assertEquals(followed ? R.drawable.task_detail_collected : R.drawable.task_detail_un_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
            star.performClick();
            // followed is a new local in each round, so the lambda compares against the state from
            // before this round's click.
            waitUntil(() -> followed != task.getJSONArray("followers").contains("u2"));
            idle(200);
            assertEquals(followed ? R.drawable.task_detail_un_collect : R.drawable.task_detail_collected, shadowOf(star.getDrawable()).getCreatedFromResId());
        }

        // the task tab is the patrol screen of this task
        View patrol = page(detail, PatrolFragment.class);
        // The patrol fragment fills in the name on its own load, so the test keeps checking until
        // the text matches instead of reading it once.
        waitUntil(() -> task.getString("taskName").equals(((TextView) patrol.findViewById(R.id.patrol_task_name)).getText().toString()));

        View advice = select(detail, 1, ProSpectAdviceFragment.class);
        // The advice time is the start and end joined by a tilde, both copied unchanged from the
        // task record.
        assertEquals(task.getString("adviseStartTime") + "~" + task.getString("adviseEndTime"), text(advice, R.id.advice_time));
        assertEquals(task.getString("advisePerson"), text(advice, R.id.advice_people));
        assertEquals(task.getString("cityName"), text(advice, R.id.advice_area));
        assertEquals(task.getString("surveyContent"), text(advice, R.id.prospect_content));
        // a file opens the preview
        RecyclerView files = advice.findViewById(R.id.file_recyclerview);
        files.getChildAt(0).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the file list as a serializable extra; the first entry's url is the
        // file name stored in the task.
        assertEquals("seed-photo.png", ((List<FilePath>) preview.getSerializableExtra(ImagePreviewActivity.IMAGE_PATH_KEY)).get(0).getUrl());
        // the tooltip
        advice.findViewById(R.id.pollution_explain).performClick();
        idle(500);
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).get(0).startsWith("勘查区域中心点的经纬度"));
        // a point shows its real position and navigates there; the map hides it again
        View latLng = advice.findViewById(R.id.lat_lng_layout);
        assertEquals(View.INVISIBLE, latLng.getVisibility());
        // The tap uses the point's lat and lng, while the label and the navigation use realLat and
        // realLng, with longitude first in the label.
        JSONObject point = task.getJSONArray("latlngs").getJSONObject(1);
        tap(advice, new LatLng(point.getDoubleValue("lat"), point.getDoubleValue("lng")));
        assertEquals(View.VISIBLE, latLng.getVisibility());
        assertEquals("经度:" + point.getDouble("realLng") + " 纬度:" + point.getDouble("realLat"), text(advice, R.id.lat_lng_tv));
        assertNavigates(advice, point.getDouble("realLat"), point.getDouble("realLng"));
        // Moving 0.05 degrees north puts the tap off the point's marker, so it counts as a map
        // click and hides the coordinates.
        tap(advice, new LatLng(point.getDoubleValue("lat") + 0.05, point.getDoubleValue("lng")));
        assertEquals(View.INVISIBLE, latLng.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void abnormalPointsTab() {
        storeLogin("13800000002", "abc123");
        ActivityController<TaskDetailActivity> controller = open("KC20240001");
        View points = select(controller.get(), 2, ExceptionPointFragment.class);
        JSONObject point = task("KC20240001").getJSONArray("abnormal").getJSONObject(0);
        View card = points.findViewById(R.id.exception_detail_fragment);
        // The card has no text at all until a marker is chosen.
        assertTrue(texts(card).isEmpty());
        // a marker shows the point's card
        tap(points, new LatLng(point.getDoubleValue("lat"), point.getDoubleValue("lng")));
        waitUntil(() -> !texts(card).isEmpty());
        // The card prints longitude before latitude, while the navigation check below expects
        // latitude first.
        assertEquals("[园区北站 [S001], 微站 任城区 异常污染物: PM10, 工业园区北路12号, 116.5856 35.4091, 2024-05-14 20:00~2024-05-14 23:00, "
                + "PM10小时值连续3小时超过250, 导航]", texts(card).toString());
        assertNavigates(card, 35.4091, 116.5856);
        // a tap on the map away from the markers hides it
        tap(points, new LatLng(point.getDoubleValue("lat") + 0.05, point.getDoubleValue("lng")));
        idle(200);
        assertTrue(texts(card).isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void taskWithoutStationsAndUnknownTask() {
        storeLogin("13800000001", "123456");
        ActivityController<TaskDetailActivity> controller = open("KC20240002");
        assertEquals("[勘查结果, 勘查建议]", texts(controller.get().findViewById(R.id.tablayout)).toString());
        View advice = select(controller.get(), 1, ProSpectAdviceFragment.class);
        // For this task the files block is hidden, while the map block still shows.
        assertEquals(View.GONE, advice.findViewById(R.id.files_layout).getVisibility());
        assertEquals(View.VISIBLE, advice.findViewById(R.id.advice_map_layout).getVisibility());
        controller.pause().stop().destroy();

        // A code the backend does not know gives a toast and leaves the ViewPager without an
        // adapter, so no tabs are built.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", "KC-NONE");
        controller = Robolectric.buildActivity(TaskDetailActivity.class,
                IntentManager.gennerateTaskDetailActivityIntent(RuntimeEnvironment.getApplication(), map)).setup();
        waitUntil(() -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter());
        controller.pause().stop().destroy();
    }

    /** Opens the task's detail as the lists do, and waits for its name. */
    private static ActivityController<TaskDetailActivity> open(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", code);
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class,
                IntentManager.gennerateTaskDetailActivityIntent(RuntimeEnvironment.getApplication(), map)).setup();
        TextView name = controller.get().findViewById(R.id.task_name);
        // A non-empty task name marks the detail as loaded; the extra idle lets the rest of the
        // screen fill in before the test reads it.
        waitUntil(() -> name.getText().length() > 0);
        idle(300);
        return controller;
    }

    /**
     * Searches the stored tasks linearly by taskCode and returns null when none matches.
     */
    private static JSONObject task(String code) {
        for (Object o : backend.db.getJSONArray("tasks")) {
            if (code.equals(((JSONObject) o).getString("taskCode"))) return (JSONObject) o;
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of the tab's fragment once it exists. */
    private static View page(TaskDetailActivity detail, Class<? extends Fragment> type) {
        // A one-element array is used because the lambda cannot assign a local variable. Every
        // poll scans all fragments, and the last one of the type wins.
        View[] view = new View[1];
        waitUntil(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    private static View select(TaskDetailActivity detail, int tab, Class<? extends Fragment> type) {
        ((SmartTabLayout) detail.findViewById(R.id.tablayout)).getTabAt(tab).performClick();
        // The 800 ms idle gives the pager time to switch pages before page looks for the fragment.
        idle(800);
        return page(detail, type);
    }

    /** A finger down and up on the map at the point: the map stand-in turns it into a marker or map click. */
    private static void tap(View page, LatLng latLng) {
        TextureMapView map = page.findViewById(R.id.mapview);
        // The map's projection turns the coordinates into pixels for the current zoom and centre,
        // so the tap lands on whatever is drawn at that position.
        Point p = map.getMap().getProjection().toScreenLocation(latLng);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp and carry no meta state; they are sent to the map's
            // first child view.
            MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
            map.getChildAt(0).dispatchTouchEvent(event);
            // Each obtained event is recycled after dispatch, which returns it to the MotionEvent
            // pool.
            event.recycle();
        }
        idle(300);
    }

    /** The navigate icon hands the position to a map app (one is installed here). */
    private static void assertNavigates(View view, double lat, double lng) {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        // Registers an activity that answers VIEW intents with the geo scheme, so the app finds a
        // map app to hand the position to instead of taking its path for none installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        view.findViewById(R.id.navigation_iv).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The data string doubles as the failure message. Only the prefix is checked, so anything
        // the app appends after the coordinates still passes.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("geo:" + lat + "," + lng));
    }
}
