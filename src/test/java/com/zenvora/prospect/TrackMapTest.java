/*
 * Checks the map, chart and replay screens of a finished monitoring against the readings stored in
 * backend.db for task XC20240005 and device M002. The screen helpers come from MobileMonitorTest,
 * and its closeAll runs after every test. points returns the stored readings, and time, values and
 * frames build the expected texts from them in stored order. The replay test swaps RxJava's
 * computation scheduler for a TestScheduler so it can step the playback clock by hand, and it
 * always restores the default afterwards.
 */
package com.zenvora.prospect;

import static com.zenvora.prospect.MobileMonitorTest.click;
import static com.zenvora.prospect.MobileMonitorTest.curve;
import static com.zenvora.prospect.MobileMonitorTest.find;
import static com.zenvora.prospect.MobileMonitorTest.launch;
import static com.zenvora.prospect.MobileMonitorTest.markers;
import static com.zenvora.prospect.MobileMonitorTest.open;
import static com.zenvora.prospect.MobileMonitorTest.times;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.manager.IntentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The track map of a finished monitoring (u1's task XC20240005 with M002), its buttons, the replay and the charts. */
@RunWith(RobolectricTestRunner.class)
public class TrackMapTest extends AppTestBase {

    @After
    public void closeScreens() {
        // As an @After method this runs whether the test passed or failed.
        MobileMonitorTest.closeAll();
    }

    @Test
    public void bubblesCurveNavigateZoomTapFilter() {
        storeLogin("13800000001", "123456");
        MobileMonitorActivity monitor = open("XC20240005", "M002");
        BaiduMap map = ((TextureMapView) monitor.findViewById(R.id.mapview)).getMap();
        // a bubble per reading, the newest selected, the start and end marks; the curve of the same readings
        waitUntil(() -> times(monitor).size() == points().size());
        // The two extra markers are the start and end marks. There are 10 readings (the AQI pie
        // below counts 0+4+2+2+2+0), so 12 markers are expected.
        assertEquals(points().size() + 2, markers(monitor).size());
        View nav = monitor.findViewById(R.id.map_nav);
        // The nav button's tag holds the selected Track; it is set once the newest reading, index
        // 9, is selected.
        waitUntil(() -> nav.getTag() != null);
        assertEquals(time(9), selected(nav));
        LineChart chart = monitor.findViewById(R.id.linechart);
        // Both sides are lists of strings, and values formats each pm25 as a float, so an integer
        // reading is expected with a trailing .0.
        assertEquals(values("pm25"), curve(monitor));
        // a point picked on the curve selects its bubble
        chart.highlightValue(3, 0, true);
        waitUntil(() -> nav.getVisibility() == View.VISIBLE && time(3).equals(selected(nav)));
        assertEquals(time(3), top(monitor));
        // navigate there: without a map app a message, with one it opens at the reading's real position
        nav.performClick();
        // No activity resolves a geo intent yet, so the click only raises this toast.
        assertEquals("未找到可用的地图应用", ShadowToast.getTextOfLatestToast());
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        shadowOf(monitor.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(monitor.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(monitor, R.id.map_nav);
        // The geo URI uses the reading's latReal and lngReal both as the position and as the q
        // query.
        String at = point(3).getString("latReal") + "," + point(3).getString("lngReal");
        assertEquals("geo:" + at + "?q=" + at, shadowOf(monitor).getNextStartedActivity().getDataString());
        // zoom buttons
        for (int i = 0; i < 4; i++) click(monitor, R.id.map_zoom_up);
        // The zoom is read from the map status rather than from the buttons, so this checks what
        // the map actually applied.
        assertEquals(18f, map.getMapStatus().zoom, 0f);
        click(monitor, R.id.map_zoom_down);
        assertEquals(17f, map.getMapStatus().zoom, 0f);
        // a tapped bubble is selected and drawn on top; a tap beside the bubbles drops the selection
        MobileMonitorTest.tap(monitor, point(7).getDoubleValue("blat"), point(7).getDoubleValue("blng"));
        waitUntil(() -> time(7).equals(selected(nav)) && time(7).equals(top(monitor)));
        // A point 0.01 degrees north of reading 7 is off its bubble, so the tap clears the
        // selection and the nav button hides.
        MobileMonitorTest.tap(monitor, point(7).getDoubleValue("blat") + 0.01, point(7).getDoubleValue("blng"));
        waitUntil(() -> nav.getVisibility() == View.GONE);
        // the level filter keeps the bubbles of the levels checked (pm2.5 levels 4 and 5), clearing it brings all back
        click(monitor, R.id.map_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.level2)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.level3)).setChecked(true);
        filter.findViewById(R.id.filter_bt).performClick();
        // The PM2.5 pie further down counts 3 and 1 readings in the two checked levels, which
        // gives these 4 bubbles, readings 6 to 9.
        waitUntil(() -> times(monitor).size() == 4);
        List<String> shown = times(monitor);
        // times lists bubbles in drawing order, so they are sorted before being compared with the
        // stored order.
        shown.sort(null);
        assertEquals(Arrays.asList(time(6), time(7), time(8), time(9)), shown);
        click(monitor, R.id.map_filter);
        // filter still refers to the dialog from the first click; the test relies on the screen
        // showing that same dialog again.
        filter.findViewById(R.id.clear_filter).performClick();
        waitUntil(() -> times(monitor).size() == points().size());
        // the chart and replay buttons open their screens for this task and device
        click(monitor, R.id.map_curve);
        Intent charts = shadowOf(monitor).getNextStartedActivity();
        // The chart screen receives the device as the data extra, and the replay screen receives
        // the task as the task extra.
        assertEquals("M002", ((MobileDevice) charts.getSerializableExtra("data")).getEquipmentId());
        click(monitor, R.id.map_track);
        Intent replay = shadowOf(monitor).getNextStartedActivity();
        assertEquals("XC20240005", ((PatroTask) replay.getSerializableExtra("task")).getTaskCode());
    }

    @Test
    public void chartsFollowTheTab() {
        storeLogin("13800000001", "123456");
        MobileMonitorActivity monitor = open("XC20240005", "M002");
        click(monitor, R.id.map_curve);
        Activity charts = launch(shadowOf(monitor).getNextStartedActivity());
        SmartTabLayout tabs = charts.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        // Reads tab titles until getTabAt returns null past the last tab.
        for (int i = 0; tabs.getTabAt(i) != null; i++) titles.addAll(texts(tabs.getTabAt(i)));
        assertEquals(Arrays.asList("AQI", "PM2.5", "PM10", "SO2", "NO2"), titles);
        PieChart pie = charts.findViewById(R.id.chart1);
        waitUntil(() -> values("aqi").equals(curve(charts)) && pie.getData() != null);
        // Each label is a count and a level; the AQI counts add up to the 10 readings.
        assertEquals(Arrays.asList("0次-优", "4次-良", "2次-轻度", "2次-中度", "2次-重度", "0次-严重"), labels(pie));
        // another tab: both charts follow
        tabs.getTabAt(1).performClick();
        waitUntil(() -> values("pm25").equals(curve(charts)));
        // The PM2.5 counts also add up to 10 but differ from the AQI counts, so matching labels
        // show that the pie redrew for the tab.
        waitUntil(() -> Arrays.asList("0次-优", "4次-良", "2次-轻度", "3次-中度", "1次-重度", "0次-严重").equals(labels(pie)));
        // a device without readings in the task: no data on either chart
        MobileDevice idle = new MobileDevice();
        idle.setEquipmentId("M004");
        idle.setFactorsDescription("pm25");
        Activity empty = launch(IntentManager.gennerateChartActivity(monitor, monitor.getTask(), idle));
        waitUntil(() -> empty.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.chart1).getVisibility());
        assertNull(((LineChart) empty.findViewById(R.id.linechart)).getData());
    }

    @Test
    public void replayPlayPauseSpeedTapZoom() {
        storeLogin("13800000001", "123456");
        MobileMonitorActivity monitor = open("XC20240005", "M002");
        click(monitor, R.id.map_track);
        Activity replay = launch(shadowOf(monitor).getNextStartedActivity());
        BaiduMap map = ((TextureMapView) replay.findViewById(R.id.mapview)).getMap();
        TextView speed = replay.findViewById(R.id.scale_speed);
        idle(1000);
        // the replay's clock runs on the computation scheduler: a test clock steps it
        TestScheduler clock = new TestScheduler();
        // From here on, every request for the computation scheduler returns the TestScheduler, so
        // the replay's timer fires only when tick advances it. The hook is set before the play
        // click, so the timer that click creates gets the test clock.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            // play: a frame at once, then one a second
            click(replay, R.id.ic_play_status);
            // Advancing by 0 runs what is due now, which is the first frame; 3000 ms then adds
            // three more, one per second.
            tick(clock, 0);
            assertEquals(frames(1), times(replay));
            tick(clock, 3000);
            assertEquals(frames(4), times(replay));
            assertEquals(4, ((ProgressBar) replay.findViewById(R.id.play_progress)).getProgress());
            assertEquals(R.drawable.ic_track_pause, icon(replay));
            // pause
            click(replay, R.id.ic_play_status);
            // While paused, three more seconds of clock time add no frame.
            tick(clock, 3000);
            assertEquals(frames(4), times(replay));
            assertEquals(R.drawable.ic_track_play, icon(replay));
            // 2.0X: two frames a second
            speed(replay, R.id.double_scale);
            assertEquals("2.0X", speed.getText().toString());
            click(replay, R.id.ic_play_status);
            tick(clock, 0);
            // At 2.0X the restart gives frame 5 at once and the next second adds two more: 4 + 1 +
            // 2 = 7.
            tick(clock, 1000);
            assertEquals(frames(7), times(replay));
            // 0.5X while playing: a frame every two seconds
            speed(replay, R.id.half_scale);
            assertEquals("0.5X", speed.getText().toString());
            // Changing speed while playing restarts the timer: frame 8 comes at once, no frame
            // follows after one second, and frame 9 comes after two.
            tick(clock, 0);
            tick(clock, 1000);
            assertEquals(frames(8), times(replay));
            tick(clock, 1000);
            assertEquals(frames(9), times(replay));
            speed(replay, R.id.one_scale);
            assertEquals("倍速", speed.getText().toString());
            // This click pauses the replay again before the hook is removed.
            click(replay, R.id.ic_play_status);
        } finally {
            // Resets the hook even if an assertion failed, so later tests get the normal
            // computation scheduler.
            RxJavaHooks.setOnComputationScheduler(null);
        }
        // a tapped frame is enlarged and drawn on top
        MobileMonitorTest.tap(replay, point(0).getDoubleValue("blat"), point(0).getDoubleValue("blng"));
        // Reading 0 is the first frame, so a tap on its map position makes it the one drawn last.
        assertEquals(time(0), top(replay));
        // zoom: the map zooms and draws again the frames played so far
        click(replay, R.id.map_zoom_up);
        assertEquals(15f, map.getMapStatus().zoom, 0f);
        // After the zoom, the nine played frames are drawn again in order, so reading 0 no longer
        // ends the list.
        waitUntil(() -> times(replay).size() == 9 && !time(0).equals(top(replay)));
        click(replay, R.id.map_zoom_down);
        assertEquals(14f, map.getMapStatus().zoom, 0f);
    }

    private static void tick(TestScheduler clock, long ms) {
        // advanceTimeBy runs every action that falls due within the step on the test clock; the
        // idle then gives the main thread 100 ms before the caller reads the screen.
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle(100);
    }

    private static void speed(Activity replay, int choice) {
        click(replay, R.id.scale_speed);
        // The speed choices live in the latest popup window, which the click on the speed label
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    private static int icon(Activity replay) {
        // Returns the resource id the play button's drawable was created from, which tells the
        // play icon from the pause icon.
        return shadowOf(((ImageView) replay.findViewById(R.id.ic_play_status)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> labels(PieChart chart) {
        return chart.getData().getDataSet().getEntries().stream().map(PieEntry::getLabel).collect(toList());
    }

    private static String selected(View nav) {
        // The callers wait for a non-null tag first, since a null tag would fail here.
        return ((Track) nav.getTag()).getReceiveTime();
    }

    /** The receive time of the bubble drawn on top. */
    private static String top(Activity activity) {
        List<String> times = times(activity);
        // The last entry of times is the bubble drawn last; an empty list would throw here.
        return times.get(times.size() - 1);
    }

    private static List<String> frames(int n) {
        // Gives the first n receive times in stored order, which are the frames a replay shows
        // after n steps.
        return IntStream.range(0, n).mapToObj(TrackMapTest::time).collect(toList());
    }

    private static List<String> values(String factor) {
        // Formats each reading's factor as a float string, the form in which curve's values are
        // compared.
        return points().stream().map(p -> String.valueOf(((JSONObject) p).getFloatValue(factor))).collect(toList());
    }

    private static String time(int index) {
        return point(index).getString("receiveTime");
    }

    private static JSONObject point(int index) {
        return points().getJSONObject(index);
    }

    private static JSONArray points() {
        // find picks the entry whose given key has the given value; the readings are the points of
        // the M002 monitor inside the task.
        JSONObject task = find(backend.db.getJSONArray("tasks"), "taskCode", "XC20240005");
        return find(task.getJSONArray("monitors"), "equipmentId", "M002").getJSONArray("points");
    }
}
