package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import com.zenvora.prospect.activity.EditFeedBackEventActivity;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.fragment.MonitorFullDeviceFragment;
import com.zenvora.prospect.fragment.MonitorSimpleDeviceFragment;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mobile monitoring of a patrol task's device (u2's task XC20240006 with M003; the task is put back afterwards). */
@RunWith(RobolectricTestRunner.class)
public class MobileMonitorTest extends AppTestBase {

    @Test
    public void panelsToggleAndPollutantSwitch() {
        storeLogin("13800000002", "abc123");
        JSONObject saved = snapshot();
        try {
            MobileMonitorActivity monitor = open("XC20240006", "M003");
            View full = monitor.getSupportFragmentManager().findFragmentById(R.id.fragment_container_monitor_top_device).getView();
            assertEquals("M003", text(full, R.id.device_num));
            assertEquals("2024-05-20 09:00:00至今", text(full, R.id.monitor_begin_end_time));
            waitUntil(() -> text(full, R.id.monitor_count_time).startsWith("已监测"));
            assertEquals("结束监测", text(monitor.getWindow().getDecorView(), R.id.begin_monitor_tv));
            waitUntil(() -> values("pm25").equals(markerValues(monitor)));
            // the simple panel and back
            monitor.findViewById(R.id.monitor_up_indictor).performClick();
            idle(100);
            View simple = fragmentView(monitor, MonitorSimpleDeviceFragment.class);
            assertEquals(View.VISIBLE, simple.getVisibility());
            assertEquals(View.GONE, full.getVisibility());
            assertEquals(last().getString("aqi"), text(simple, R.id.aqi_value_2));
            assertEquals(View.VISIBLE, monitor.findViewById(R.id.scale_layout).getVisibility());
            // a pollutant chosen through the simple panel's cells: bubbles and curve follow
            RecyclerView cells = simple.findViewById(R.id.recyclerview);
            cells.getChildAt(2).performClick();
            waitUntil(() -> values("so2").equals(markerValues(monitor)));
            assertEquals(curve("so2"), chartValues(monitor));
            monitor.findViewById(R.id.monitor_up_indictor).performClick();
            idle(100);
            assertEquals(View.VISIBLE, full.getVisibility());
            assertEquals(View.GONE, monitor.findViewById(R.id.scale_layout).getVisibility());
            // ... and through the full panel's pager
            ViewPager pager = full.findViewById(R.id.pollution_viewpager);
            ViewGroup page = (ViewGroup) pager.getChildAt(0);
            assertEquals(View.VISIBLE, page.getChildAt(2).findViewById(R.id.pollution_checked_view).getVisibility());
            page.getChildAt(1).performClick();
            waitUntil(() -> values("pm10").equals(markerValues(monitor)));
            assertEquals(curve("pm10"), chartValues(monitor));
        } finally {
            restore(saved);
        }
    }

    @Test
    public void startStopPollPushFeedbackComplete() {
        storeLogin("13800000002", "abc123");
        JSONObject saved = snapshot();
        JSONObject device = find(backend.db.getJSONArray("devices"), "equipmentId", "M003");
        JSONObject message = JSON.parseObject("{\"id\":9101,\"userId\":\"u2\",\"title\":\"设备提醒\",\"content\":\"设备M003信号弱\",\"read\":0,\"type\":\"3\"}");
        backend.db.getJSONArray("messages").add(message);
        try {
            MobileMonitorActivity monitor = open("XC20240006", "M003");
            View screen = monitor.getWindow().getDecorView();
            View full = fragmentView(monitor, MonitorFullDeviceFragment.class);
            // stop
            confirm(monitor, "确认结束监测？");
            waitUntil(() -> "开始监测".equals(text(screen, R.id.begin_monitor_tv)));
            assertEquals("0", link().getString("monitorstate"));
            assertEquals(View.GONE, monitor.findViewById(R.id.fragment_trend_container).getVisibility());
            assertTrue(text(full, R.id.monitor_count_time).startsWith("共监测"));
            // the device fails meanwhile: starting is refused with the server's message
            device.put("stateVal", "5");
            confirm(monitor, "确认开始监测？");
            waitUntil(() -> "设备离线或故障,无法开始监测".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", link().getString("monitorstate"));
            device.put("stateVal", "3");
            // start
            confirm(monitor, "确认开始监测？");
            waitUntil(() -> "结束监测".equals(text(screen, R.id.begin_monitor_tv)));
            assertEquals("1", link().getString("monitorstate"));
            // polling while monitoring shows new readings
            JSONObject reading = JSON.parseObject(last().toJSONString());
            reading.put("dataId", 7);
            reading.put("aqi", 260);
            synchronized (backend.db) {
                link().getJSONArray("points").add(reading);
            }
            waitUntil(() -> "重度污染".equals(text(full, R.id.aqi_level_des)));
            // pushes: this device's message as a banner (marked read), another device's as a notification
            push("{\"equipmentId\":\"M003\",\"type\":9,\"messageId\":\"9101\",\"message\":\"设备M003信号弱\"}", "设备M003信号弱");
            waitUntil(() -> message.getIntValue("read") == 1);
            ViewGroup banners = monitor.findViewById(R.id.message_layout);
            assertEquals("设备M003信号弱", text(banners.getChildAt(0), R.id.message_tv));
            push("{\"equipmentId\":\"M005\",\"type\":9}", "设备M005离线");
            NotificationManager nm = (NotificationManager) monitor.getSystemService(Context.NOTIFICATION_SERVICE);
            waitUntil(() -> shadowOf(nm).size() == 1);
            assertEquals(1, banners.getChildCount());
            banners.getChildAt(0).findViewById(R.id.task_message_notify_delete).performClick();
            assertEquals(0, banners.getChildCount());
            // feedback: the pick-file popup opens the feedback editor for this task
            idle(100);
            monitor.findViewById(R.id.feedback).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image).performClick();
            Intent edit = shadowOf(monitor).getNextStartedActivity();
            assertEquals(EditFeedBackEventActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("XC20240006", ((PatroTask) edit.getSerializableExtra("task")).getTaskCode());
            assertEquals(1, edit.getIntExtra("resourceType", -1));
            // complete the task: both confirmations, monitoring stops, the controls go
            idle(100);
            monitor.findViewById(R.id.compete_task).performClick();
            Dialog first = ShadowDialog.getLatestDialog();
            clickPositive("确认完成任务?");
            waitUntil(() -> ShadowDialog.getLatestDialog() != first);
            clickPositive("有未结束的移动监测,确认停止移动监测并结束任务吗?");
            waitUntil(() -> "已完成任务".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("2", task().getString("status"));
            assertEquals("0", link().getString("monitorstate"));
            waitUntil(() -> monitor.findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        } finally {
            device.put("stateVal", "3");
            backend.db.getJSONArray("messages").remove(message);
            restore(saved);
        }
    }

    @Test
    public void deviceNotStartedYet() {
        storeLogin("13800000002", "abc123");
        JSONObject saved = snapshot();
        task().getJSONArray("monitors").add(JSON.parseObject("{\"id\":9102,\"equipmentId\":\"M004\",\"monitorstate\":\"0\",\"accumulated\":0,\"points\":[]}"));
        try {
            MobileMonitorActivity monitor = open("XC20240006", "M004");
            View full = fragmentView(monitor, MonitorFullDeviceFragment.class);
            assertEquals("移动监测未开始", text(full, R.id.monitor_begin_end_time));
            assertEquals("移动监测未开始", text(full, R.id.monitor_count_time));
            assertEquals(View.GONE, monitor.findViewById(R.id.fragment_trend_container).getVisibility());
            // a warming-up device starts with a warning about its readings
            confirm(monitor, "确认开始监测？");
            waitUntil(() -> "气体传感器没有充分预热，监测数据可能存在较大误差。".equals(ShadowToast.getTextOfLatestToast()));
            waitUntil(() -> text(full, R.id.monitor_begin_end_time).endsWith("至今"));
            assertEquals("1", find(task().getJSONArray("monitors"), "equipmentId", "M004").getString("monitorstate"));
        } finally {
            restore(saved);
        }
    }

    /** Opens the monitor screen from the device row of a patrol task, as the task screen does. */
    static MobileMonitorActivity open(String taskCode, String equipmentId) {
        PatrolFragment.EntryData entry = new PatrolFragment.EntryData();
        entry.taskCode = taskCode;
        PatrolActivity patrol = Robolectric.buildActivity(PatrolActivity.class, new Intent(RuntimeEnvironment.getApplication(), PatrolActivity.class)
                .putExtra("entryData", entry)).setup().get();
        RecyclerView devices = patrol.findViewById(R.id.mobile_device_recyclerview);
        waitUntil(() -> devices.getChildCount() > 0);
        for (int i = 0; i < devices.getChildCount(); i++) {
            if (texts(devices.getChildAt(i)).contains(equipmentId)) devices.getChildAt(i).performClick();
        }
        waitUntil(() -> shadowOf(patrol).peekNextStartedActivity() != null);
        MobileMonitorActivity monitor = (MobileMonitorActivity) startNext();
        waitUntil(() -> monitor.getDevice() != null);
        idle(300);
        return monitor;
    }

    /** The track values on the map's bubbles, in track order. */
    static List<String> markerValues(MobileMonitorActivity monitor) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers(monitor)) {
            if (m.getExtraInfo() != null) out.add(String.valueOf(Float.valueOf(((Track) m.getExtraInfo().getSerializable("data")).getVal())));
        }
        out.sort(null);
        return out;
    }

    static List<Marker> markers(android.app.Activity activity) {
        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.mapview)).getMap();
        return map.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-89, -179)).include(new LatLng(89, 179)).build());
    }

    static List<String> chartValues(android.app.Activity activity) {
        List<String> out = new ArrayList<>();
        com.github.mikephil.charting.charts.LineChart chart = activity.findViewById(R.id.linechart);
        for (com.github.mikephil.charting.data.Entry e : chart.getData().getDataSetByIndex(0).getEntries()) out.add(String.valueOf(e.getY()));
        return out;
    }

    /** The readings of a factor, sorted as the bubbles (sort) or in time order as the curve plots them. */
    private static List<String> values(String factor) {
        List<String> out = curve(factor);
        out.sort(null);
        return out;
    }

    private static List<String> curve(String factor) {
        List<String> out = new ArrayList<>();
        for (Object p : link().getJSONArray("points")) out.add(String.valueOf(((JSONObject) p).getFloatValue(factor)));
        return out;
    }

    private static void confirm(MobileMonitorActivity monitor, String question) {
        idle(100);
        monitor.findViewById(R.id.begin_monitor_tv).performClick();
        clickPositive(question);
    }

    private static void clickPositive(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
    }

    private static void push(String extra, String text) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        push.putExtra(JPushInterface.EXTRA_TITLE, "设备提醒");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, text);
        app.sendBroadcast(push);
        idle(100);
    }

    private static View fragmentView(MobileMonitorActivity monitor, Class<?> type) {
        for (android.support.v4.app.Fragment f : monitor.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONObject task() {
        return find(backend.db.getJSONArray("tasks"), "taskCode", "XC20240006");
    }

    private static JSONObject link() {
        return find(task().getJSONArray("monitors"), "equipmentId", "M003");
    }

    private static JSONObject last() {
        JSONArray points = link().getJSONArray("points");
        return points.getJSONObject(points.size() - 1);
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    private static JSONObject snapshot() {
        return JSON.parseObject(task().toJSONString());
    }

    private static void restore(JSONObject saved) {
        synchronized (backend.db) {
            JSONArray tasks = backend.db.getJSONArray("tasks");
            tasks.set(tasks.indexOf(task()), saved);
        }
    }
}
