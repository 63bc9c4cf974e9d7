/*
 * Exercises MobileMonitorActivity for u2's patrol task XC20240006 and its M003 monitor link, plus
 * background location recording. It also holds the static helpers DevicesTabTest imports (launch,
 * closeAll, push, text). Every activity built by launch stays in the static opened list until
 * closeAll ends it, newest first. Tests that change the task call snapshot() first and
 * restore(saved) in finally, which swaps the task object in backend.db for the saved copy. The
 * test's own writes to points, sessions and locations are made while holding backend.db's lock.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.chen.library.application.BaseApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.zenvora.prospect.activity.EditFeedBackEventActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.bean.TrackFrame;
import com.zenvora.prospect.dao.UserDao;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.database.AppDatabase;
import com.zenvora.prospect.fragment.MonitorFullDeviceFragment;
import com.zenvora.prospect.fragment.MonitorSimpleDeviceFragment;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mobile monitoring of a patrol task's device (u2's task XC20240006 with M003, put back afterwards) and location recording. */
@RunWith(RobolectricTestRunner.class)
public class MobileMonitorTest extends AppTestBase {

    /**
     * Static, so activities launched from any test class in the same run share this list until
     * closeAll clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void panelsToggleAndPollutantSwitch() {
        storeLogin("13800000002", "abc123");
        JSONObject saved = snapshot();
        try {
            // Opens the screen through PatrolActivity's device row, so M003 has to be listed on
            // the task.
            MobileMonitorActivity monitor = open("XC20240006", "M003");
            View full = panel(monitor, MonitorFullDeviceFragment.class);
            assertEquals("M003", text(full, R.id.device_num));
            assertEquals("2024-05-20 09:00:00至今", text(full, R.id.monitor_begin_end_time));
            waitUntil(() -> text(full, R.id.monitor_count_time).startsWith("已监测"));
            assertEquals("结束监测", text(monitor, R.id.begin_monitor_tv));
            // Bubbles are compared as sorted strings because marker order is not time order; pm25
            // is the pollutant shown before any choice.
            waitUntil(() -> values("pm25", true).equals(bubbles(monitor)));
            // the simple panel and back
            click(monitor, R.id.monitor_up_indictor);
            View simple = panel(monitor, MonitorSimpleDeviceFragment.class);
            assertEquals(View.GONE, full.getVisibility());
            // The simple panel's AQI must equal the newest point's aqi.
            assertEquals(last().getString("aqi"), text(simple, R.id.aqi_value_2));
            assertEquals(View.VISIBLE, monitor.findViewById(R.id.scale_layout).getVisibility());
            // a pollutant chosen in the simple panel's cells: bubbles and curve follow
            ((RecyclerView) simple.findViewById(R.id.recyclerview)).getChildAt(2).performClick();
            waitUntil(() -> values("so2", true).equals(bubbles(monitor)));
            // The curve keeps time order, so it is compared with unsorted values.
            assertEquals(values("so2", false), curve(monitor));
            click(monitor, R.id.monitor_up_indictor);
            assertEquals(View.VISIBLE, full.getVisibility());
            assertEquals(View.GONE, monitor.findViewById(R.id.scale_layout).getVisibility());
            // ... and in the full panel's pager, which follows the choice
            ViewGroup page = (ViewGroup) ((ViewPager) full.findViewById(R.id.pollution_viewpager)).getChildAt(0);
            // Page cell 2 carries the check mark because SO2 was chosen in the simple panel; the
            // pager follows that choice.
            assertEquals(View.VISIBLE, page.getChildAt(2).findViewById(R.id.pollution_checked_view).getVisibility());
            page.getChildAt(1).performClick();
            waitUntil(() -> values("pm10", true).equals(bubbles(monitor)));
            assertEquals(values("pm10", false), curve(monitor));
            // a second switch keeps the device's pollutants in both panels
            click(monitor, R.id.monitor_up_indictor);
            // After switching twice, both the simple panel's cells and the device's factor list
            // still hold all 8 pollutants.
            assertEquals(8, ((RecyclerView) simple.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
            assertEquals(8, monitor.getDevice().getFactorList().size());
        } finally {
            restore(saved);
        }
    }

    @Test
    public void startStopPollPushFeedbackComplete() {
        storeLogin("13800000002", "abc123");
        // device is the backend's own M003 record, so changing stateVal here changes what the
        // server reports.
        JSONObject saved = snapshot(), device = find(backend.db.getJSONArray("devices"), "equipmentId", "M003");
        // An unread message for u2; the push at 682 refers to it by messageId 9101.
        JSONObject message = JSON.parseObject("{\"id\":9101,\"userId\":\"u2\",\"title\":\"设备提醒\",\"content\":\"信号弱\",\"read\":0,\"type\":\"3\"}");
        backend.db.getJSONArray("messages").add(message);
        try {
            MobileMonitorActivity monitor = open("XC20240006", "M003");
            View full = panel(monitor, MonitorFullDeviceFragment.class);
            // stop
            confirm(monitor, R.id.begin_monitor_tv, "确认结束监测？");
            waitUntil(() -> "开始监测".equals(text(monitor, R.id.begin_monitor_tv)));
            // The stop is checked on the server's link as well as in the button text.
            assertEquals("0", link().getString("monitorstate"));
            assertTrue(text(full, R.id.monitor_count_time).startsWith("共监测"));
            // the device fails meanwhile: starting is refused with the server's message
            device.put("stateVal", "5");
            confirm(monitor, R.id.begin_monitor_tv, "确认开始监测？");
            waitUntil(() -> "设备离线或故障,无法开始监测".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", link().getString("monitorstate"));
            device.put("stateVal", "3");
            // start
            confirm(monitor, R.id.begin_monitor_tv, "确认开始监测？");
            waitUntil(() -> "结束监测".equals(text(monitor, R.id.begin_monitor_tv)));
            assertEquals("1", link().getString("monitorstate"));
            // polling while monitoring: a new reading shows on the panel and as a new bubble
            JSONObject reading = JSON.parseObject(last().toJSONString());
            reading.put("dataId", 7);
            reading.put("aqi", 260);
            // The point is added under backend.db's lock, as are the other writes in this file.
            synchronized (backend.db) {
                link().getJSONArray("points").add(reading);
            }
            // The level text changes for aqi 260, and the bubble count has to reach 7 with this
            // point included.
            waitUntil(() -> "重度污染".equals(text(full, R.id.aqi_level_des)) && bubbles(monitor).size() == 7);
            // a refused stop keeps the polling going
            task().put("status", "2");
            confirm(monitor, R.id.begin_monitor_tv, "确认结束监测？");
            waitUntil(() -> "任务已结束".equals(ShadowToast.getTextOfLatestToast()));
            task().put("status", "1");
            // A second new point with aqi 120 only shows if polling kept running after the refused
            // stop.
            JSONObject later = JSON.parseObject(reading.toJSONString());
            later.put("dataId", 8);
            later.put("aqi", 120);
            synchronized (backend.db) {
                link().getJSONArray("points").add(later);
            }
            waitUntil(() -> "轻度污染".equals(text(full, R.id.aqi_level_des)));
            // pushes: this device's as a banner (marked read), another device's as a notification
            push("{\"equipmentId\":\"M003\",\"type\":9,\"messageId\":\"9101\",\"message\":\"设备M003信号弱\"}", "设备M003信号弱");
            // A push for the shown device becomes a banner and marks message 9101 read on the
            // server.
            waitUntil(() -> message.getIntValue("read") == 1);
            ViewGroup banners = monitor.findViewById(R.id.message_layout);
            assertEquals("设备M003信号弱", text(banners.getChildAt(0), R.id.message_tv));
            push("{\"equipmentId\":\"M005\",\"type\":9}", "设备M005离线");
            // A push for another device posts a notification instead, and the banner count stays
            // at 1.
            waitUntil(() -> shadowOf((NotificationManager) monitor.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
            assertEquals(1, banners.getChildCount());
            banners.getChildAt(0).findViewById(R.id.task_message_notify_delete).performClick();
            assertEquals(0, banners.getChildCount());
            // feedback: the pick-file popup opens the feedback editor for this task
            click(monitor, R.id.feedback);
            // Opens the feedback popup and takes its pick_image entry, which starts the editor
            // with resourceType 1.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image).performClick();
            Intent edit = shadowOf(monitor).getNextStartedActivity();
            assertEquals(EditFeedBackEventActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("XC20240006", ((PatroTask) edit.getSerializableExtra("task")).getTaskCode());
            assertEquals(1, edit.getIntExtra("resourceType", -1));
            // complete the task: both confirmations; monitoring stops and the controls go
            confirm(monitor, R.id.compete_task, "确认完成任务?");
            // The task has a running monitor, so completing it asks a second question before
            // anything is sent.
            positive("有未结束的移动监测,确认停止移动监测并结束任务吗?");
            waitUntil(() -> "已完成任务".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("2", task().getString("status"));
            // Completing the task also ends the monitor link on the server.
            assertEquals("0", link().getString("monitorstate"));
            waitUntil(() -> monitor.findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        } finally {
            // The cleanup runs even if an assertion failed: device state, the added message, and
            // the task.
            device.put("stateVal", "3");
            backend.db.getJSONArray("messages").remove(message);
            restore(saved);
        }
    }

    @Test
    public void deviceThatFailedToLoadKeepsStartOff() {
        storeLogin("13800000002", "abc123");
        PatroTask task = new PatroTask();
        task.setTaskCode("XC20240006");
        MobileDevice gone = new MobileDevice();
        gone.setEquipmentId("M999");
        // Launched straight from an intent that carries only a task code and a device id unknown
        // to the server.
        MobileMonitorActivity monitor = launch(new Intent(RuntimeEnvironment.getApplication(), MobileMonitorActivity.class).putExtra("task", task).putExtra("device", gone));
        waitUntil(() -> "设备M999不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the task changes elsewhere (completed, say): the screen follows with start still off
        task.setStatus("2");
        // Asserted right after posting, with no idling, so the screen must handle the event while
        // it is being posted.
        BaseApplication.getEventBus().post(new UpdatePatrolEvent(task));
        assertEquals("完成任务", text(monitor, R.id.compete_task));
        // The start button stays disabled because the device never loaded.
        assertFalse(monitor.findViewById(R.id.begin_monitor_tv).isEnabled());
    }

    @Test
    public void deviceNotStartedYet() {
        storeLogin("13800000002", "abc123");
        JSONObject saved = snapshot();
        // A link for M004 that has not started and has no points; it sits inside the task, so
        // restore(saved) removes it.
        task().getJSONArray("monitors").add(JSON.parseObject("{\"id\":9102,\"equipmentId\":\"M004\",\"monitorstate\":\"0\",\"accumulated\":0,\"points\":[]}"));
        try {
            MobileMonitorActivity monitor = open("XC20240006", "M004");
            View full = panel(monitor, MonitorFullDeviceFragment.class);
            assertEquals("移动监测未开始", text(full, R.id.monitor_begin_end_time));
            assertEquals("移动监测未开始", text(full, R.id.monitor_count_time));
            // No points yet, so the trend chart container stays hidden.
            assertEquals(View.GONE, monitor.findViewById(R.id.fragment_trend_container).getVisibility());
            // a warming-up device starts with a warning about its readings
            confirm(monitor, R.id.begin_monitor_tv, "确认开始监测？");
            waitUntil(() -> "气体传感器没有充分预热，监测数据可能存在较大误差。".equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> text(full, R.id.monitor_begin_end_time).endsWith("至今"));
            // The start is checked on the server's copy of the new link.
            assertEquals("1", find(task().getJSONArray("monitors"), "equipmentId", "M004").getString("monitorstate"));
        } finally {
            restore(saved);
        }
    }

    @Test
    public void locationFixesRecordedSentUploadedAndLocate() {
        String token = storeLogin("13800000002", "abc123").sessionId;
        UserDao rows = AppDatabase.getInstance().userDao();
        // Empties the local table first, so the counts of 3 and 10 below include only this test's
        // fixes.
        rows.deleteByTime("9999");
        // The snapshot is taken before the position-less point is added, so restore removes that
        // point too.
        JSONObject saved = snapshot();
        // a reading that came without a position
        link().getJSONArray("points").add(JSON.parseObject("{\"dataId\":7,\"receiveTime\":\"2024-05-20 09:12:00\",\"blat\":0,\"blng\":0,\"pm25\":66}"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            launch(new Intent(app, MainActivity.class));
            // fixes are kept as rows
            for (int i = 0; i < 3; i++) fix(lm, 35.42 + i * 0.001);
            waitUntil(() -> rows.getAll().size() == 3);
            // the track request carries them: the reading without a position is drawn where the phone was
            MobileMonitorActivity monitor = open("XC20240006", "M003");
            waitUntil(() -> readings(monitor).size() == 7);
            // The point stored with latitude and longitude 0 must be drawn at a recorded fix: the
            // first row's latitude and 116.60.
            Track placed = (Track) readings(monitor).stream().filter(r -> "2024-05-20 09:12:00".equals(((Track) r).getReceiveTime())).findFirst().get();
            assertEquals(rows.getAll().get(0).getLat(), placed.getBlat(), 1e-9);
            assertEquals(116.60, placed.getBlng(), 1e-9);
            // locate centres the map on the last fix
            monitor.findViewById(R.id.map_location_iv).performClick();
            BaiduMap map = ((TextureMapView) monitor.findViewById(R.id.mapview)).getMap();
            // Locate centres the map on the last fix, 35.42 + 2 × 0.001 = 35.422.
            assertEquals(map.getMapStatus().targetScreen, map.getProjection().toScreenLocation(new LatLng(35.422, 116.60)));
            // ten rows are uploaded; while the session is refused they are kept, after a new login sent with the next fix and trimmed
            synchronized (backend.db) {
                // With the token removed, uploads are refused.
                backend.db.getJSONObject("sessions").remove(token);
            }
            // Seven more fixes bring the stored rows to ten; after idling they must all still be
            // there, and the server must have none.
            for (int i = 3; i < 10; i++) fix(lm, 35.42 + i * 0.001);
            waitUntil(() -> rows.getAll().size() == 10);
            idle(500);
            assertEquals(10, rows.getAll().size());
            assertEquals(0, locations().size());
            storeLogin("13800000002", "abc123");
            // After logging in again, one more fix sends all 10 kept rows plus itself, 11 in
            // total, and the local table is emptied; index 10 is this fix.
            fix(lm, 35.43);
            waitUntil(() -> rows.getAll().isEmpty());
            assertEquals(11, locations().size());
            assertEquals(35.43, locations().get(10).getDoubleValue("lat"), 1e-9);
        } finally {
            // Screens are closed before cleanup so none keeps recording; then server locations,
            // the task, local rows and MyApplication.bdLocation are reset.
            closeAll();
            synchronized (backend.db) {
                backend.db.getJSONArray("locations").removeAll(locations());
            }
            restore(saved);
            rows.deleteByTime("9999");
            MyApplication.bdLocation = null;
        }
    }

    /** A GPS fix, as the phone reports it once the location interval has passed. */
    private static void fix(LocationManager lm, double lat) {
        // Advances the main looper by 10 s first, so the fix arrives after the location interval
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(116.60);
        l.setTime(System.currentTimeMillis());
        // Time and elapsed-realtime come from the current clocks, so the fix looks fresh to its
        // receiver.
        l.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        // The longitude is always 116.60; only the latitude varies between fixes.
        shadowOf(lm).simulateLocation(l);
    }

    /** The server's locations of u2. */
    private static List<JSONObject> locations() {
        // Keeps the server's order, filtered to u2's entries.
        return backend.db.getJSONArray("locations").stream().map(l -> (JSONObject) l).filter(l -> "u2".equals(l.getString("userId"))).collect(toList());
    }

    /** Opens the monitor screen from the device's row on its patrol task's screen, as a user does. */
    static MobileMonitorActivity open(String taskCode, String equipmentId) {
        PatrolFragment.EntryData entry = new PatrolFragment.EntryData();
        entry.taskCode = taskCode;
        PatrolActivity patrol = launch(new Intent(RuntimeEnvironment.getApplication(), PatrolActivity.class).putExtra("entryData", entry));
        RecyclerView devices = patrol.findViewById(R.id.mobile_device_recyclerview);
        waitUntil(() -> devices.getChildCount() > 0);
        for (int i = 0; i < devices.getChildCount(); i++) {
            // Clicks every row whose texts contain the id; there is no break, so duplicate matches
            // are each clicked.
            if (texts(devices.getChildAt(i)).contains(equipmentId)) devices.getChildAt(i).performClick();
        }
        // Peeks first so the wait does not consume the intent that the next line launches.
        waitUntil(() -> shadowOf(patrol).peekNextStartedActivity() != null);
        MobileMonitorActivity monitor = launch(shadowOf(patrol).getNextStartedActivity());
        // The device loads asynchronously; the 300 ms idle afterwards lets the first screen
        // updates run.
        waitUntil(() -> monitor.getDevice() != null);
        idle(300);
        return monitor;
    }

    /** Builds the activity an intent starts, as Android would; closeAll ends it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without one throws a
            // NullPointerException; setup runs the activity through create, start and resume.
            ActivityController<?> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            opened.add(c);
            // Unchecked cast: a wrong T shows up as a ClassCastException at the caller.
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the screens opened, so no old one keeps listening for pushes and events. */
    static void closeAll() {
        // Ends the newest first, so a screen is destroyed before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    static List<Marker> markers(Activity activity) {
        return ((TextureMapView) activity.findViewById(R.id.mapview)).getMap()
                .getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-89, -179)).include(new LatLng(89, 179)).build());
    }

    /** The readings of the bubbles (monitor: Track, replay: TrackFrame) in drawing order. */
    static List<Object> readings(Activity activity) {
        // Only markers with extra info are bubbles; the reading is stored under "data".
        return markers(activity).stream().filter(m -> m.getExtraInfo() != null).map(m -> m.getExtraInfo().getSerializable("data")).collect(toList());
    }

    static List<String> times(Activity activity) {
        // Anything that is not a Track is cast to TrackFrame.
        return readings(activity).stream().map(r -> r instanceof Track ? ((Track) r).getReceiveTime() : ((TrackFrame) r).getReceiveTime()).collect(toList());
    }

    /** A tap on the map at the point, as a finger would (a bubble stands on its point). */
    static void tap(Activity activity, double lat, double lng) {
        TextureMapView view = activity.findViewById(R.id.mapview);
        Point p = view.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long t = SystemClock.uptimeMillis();
        // Touches 2 px above the point, where the bubble stands; down and up come 50 ms apart,
        // short enough to count as a tap.
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
    }

    static List<String> curve(Activity activity) {
        // Y values of the first data set as strings, for example 35.0f becomes "35.0".
        return ((LineChart) activity.findViewById(R.id.linechart)).getData().getDataSetByIndex(0).getEntries().stream().map(e -> String.valueOf(e.getY())).collect(toList());
    }

    /** A click after the previous one's debounce has passed. */
    static void click(Activity activity, int id) {
        // Idles before and after the click, so the previous click's debounce has passed and the
        // click's queued work has run.
        idle(100);
        activity.findViewById(id).performClick();
        idle(100);
    }

    static void confirm(Activity activity, int id, String question) {
        click(activity, id);
        positive(question);
    }

    /** Waits for the question, then answers it with the positive button. */
    static void positive(String question) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed or missing dialog counts as not yet asked.
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && question.equals(message.getText().toString());
        });
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** A custom message as the push service hands it to the app's receiver. */
    static void push(String extra, String text) {
        Application app = RuntimeEnvironment.getApplication();
        // The action, package and category match what the app's receiver for custom messages
        // expects.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_TITLE, "设备提醒").putExtra(JPushInterface.EXTRA_MESSAGE, text);
        app.sendBroadcast(push);
        // Gives the broadcast 100 ms to be delivered and handled.
        idle(100);
    }

    static String text(Object root, int id) {
        // Accepts an Activity or a View as root; throws a ClassCastException if the id is not a
        // TextView.
        return ((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id))).getText().toString();
    }

    static JSONObject find(JSONArray list, String key, String value) {
        // Returns the first match or null; value must not be null.
        for (Object o : list) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    private static View panel(MobileMonitorActivity monitor, Class<?> type) {
        // Takes the first fragment of the type whose view is visible, so a hidden panel counts as
        // not shown.
        for (Fragment f : monitor.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView().getVisibility() == View.VISIBLE) return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<String> bubbles(Activity activity) {
        // Float.valueOf makes the formatting match values(); both sides sort as strings, so
        // "100.0" comes before "35.0" on each side alike.
        return readings(activity).stream().map(r -> String.valueOf(Float.valueOf(((Track) r).getVal()))).sorted().collect(toList());
    }

    /** The readings of a factor in time order, or sorted as the bubbles are compared. */
    private static List<String> values(String factor, boolean sorted) {
        List<String> out = link().getJSONArray("points").stream().map(p -> String.valueOf(((JSONObject) p).getFloatValue(factor))).collect(toList());
        // sort(null) uses String's natural order, matching bubbles().
        if (sorted) out.sort(null);
        return out;
    }

    private static JSONObject task() {
        return find(backend.db.getJSONArray("tasks"), "taskCode", "XC20240006");
    }

    private static JSONObject link() {
        return find(task().getJSONArray("monitors"), "equipmentId", "M003");
    }

    private static JSONObject last() {
        JSONArray points = link().getJSONArray("points");
        // The newest point is the last one in the array.
        return points.getJSONObject(points.size() - 1);
    }

    static JSONObject snapshot() {
        // A deep copy via a JSON round trip, so later edits to the task leave the saved copy
        // unchanged.
        return JSON.parseObject(task().toJSONString());
    }

    static void restore(JSONObject saved) {
        synchronized (backend.db) {
            JSONArray tasks = backend.db.getJSONArray("tasks");
            // Puts the copy in place of whatever task object is there now, so additions made
            // through task() or link() are dropped.
            tasks.set(tasks.indexOf(task()), saved);
        }
    }
}
