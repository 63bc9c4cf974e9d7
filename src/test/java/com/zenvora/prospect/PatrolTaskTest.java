package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvora.prospect.activity.DistrictSelectActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.MyQrCaptureActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.fragment.SelectDeviceActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Patrol task: create from the main screen, area, devices picked and scanned, save prompt, start, complete. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTaskTest extends AppTestBase {

    @Test
    public void createPickScanStartAndComplete() {
        PatrolActivity patrol = openNew();
        View root = patrol.findViewById(R.id.fragment_container);
        ((TextView) root.findViewById(R.id.patrol_task_name)).setText("巡查新建测试");

        // a device from the list: it has no remote switch, so the server's question is confirmed first
        pick(patrol, "M002");
        assertTrue(message().contains("不支持远程开关"));
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(root).contains("M002"));
        assertEquals("创建任务", title(patrol));

        // district and street, then a scanned device
        area(patrol, "任城区", "越河街道");
        assertEquals("任城区", text(root, R.id.patrol_task_location_district));
        assertEquals("越河街道", text(root, R.id.patrol_task_location_steet));
        scan(patrol, "M005");
        waitUntil(() -> rows(root).equals(java.util.Arrays.asList("M002", "M005")));

        // create
        root.findViewById(R.id.complete_task_tv).performClick();
        assertEquals("确认创建任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> task("巡查新建测试") != null && "开始任务".equals(text(root, R.id.complete_task_tv)));
        JSONObject task = task("巡查新建测试");
        assertEquals("任城区", task.getString("cityName"));
        assertEquals("越河街道", task.getString("disName"));
        assertEquals("0", task.getString("status"));
        assertEquals(java.util.Arrays.asList("M002", "M005"), monitors(task));
        assertEquals("任务", title(patrol));
        assertFalse(loading());

        // start
        root.findViewById(R.id.complete_task_tv).performClick();
        assertEquals("确认开始任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "1".equals(task.getString("status")) && "完成任务".equals(text(root, R.id.complete_task_tv)));

        // remove a device: long-press, delete
        RecyclerView devices = root.findViewById(R.id.mobile_device_recyclerview);
        devices.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        waitUntil(() -> monitors(task).equals(java.util.Collections.singletonList("M002")));
        idle(300);
        assertEquals(java.util.Collections.singletonList("M002"), rows(root));

        // monitor with M002, then complete: the running monitoring asks a second time
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.begin_monitor_tv).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "1".equals(task.getJSONArray("monitors").getJSONObject(0).getString("monitorstate")));
        idle(500);
        root.findViewById(R.id.complete_task_tv).performClick();
        assertEquals("确认完成任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "有未结束的移动监测,确认停止移动监测并结束任务吗?".equals(message()));
        ShadowToast.reset();
        button(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> !loading());
        assertEquals("1", task.getString("status"));
        assertEquals(0, ShadowToast.shownToastCount());
        root.findViewById(R.id.complete_task_tv).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "有未结束的移动监测,确认停止移动监测并结束任务吗?".equals(message()));
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "2".equals(task.getString("status")));
        waitUntil(() -> root.findViewById(R.id.complete_task_tv).getVisibility() == View.GONE);
        assertEquals("0", task.getJSONArray("monitors").getJSONObject(0).getString("monitorstate"));
        assertEquals("已完成任务", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());

        // a saved task closes on Back without asking
        next(null);
        patrol.findViewById(R.id.title_back).performClick();
        assertTrue(patrol.isFinishing());
    }

    @Test
    public void unsavedTaskRefusalsAndPrompts() {
        PatrolActivity patrol = openNew();
        View root = patrol.findViewById(R.id.fragment_container);
        ((TextView) root.findViewById(R.id.patrol_task_name)).setText("巡查未保存测试");
        // Back asks to save; saving without a district is refused and the screen stays
        patrol.findViewById(R.id.title_back).performClick();
        assertEquals("是否保存？", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !loading());
        assertEquals("请选择任务区县", ShadowToast.getTextOfLatestToast());
        assertFalse(patrol.isFinishing());
        // scanning also needs the district first
        tap(root.findViewById(R.id.scan_mobile_device_layout));
        assertEquals("请选择任务区县", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(null));

        area(patrol, "兖州区", "龙桥街道");
        scan(patrol, "  ");
        assertFalse(loading());
        scan(patrol, "");
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan(patrol, "X999");
        waitUntil(() -> !loading());
        assertEquals("设备X999不存在", ShadowToast.getTextOfLatestToast());
        // declining the server's question adds nothing
        pick(patrol, "M002");
        button(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> !loading());
        assertTrue(rows(root).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.patrol_task_no_data).getVisibility());

        // the picker refuses a device already chosen and one in use by someone else (scanned into the list)
        pick(patrol, "M005");
        waitUntil(() -> rows(root).contains("M005"));
        JSONArray mine = user("u1").getJSONArray("devices");
        try {
            root.findViewById(R.id.select_device).performClick();
            SelectDeviceActivity picker = (SelectDeviceActivity) next(SelectDeviceActivity.class);
            RecyclerView list = picker.findViewById(R.id.recyclerview);
            waitUntil(() -> list.getAdapter().getItemCount() > 0);
            clickRow(list, "M005");
            assertEquals("已经存在该设备了", ShadowToast.getTextOfLatestToast());
            picker.findViewById(R.id.to_scan_tv).performClick();
            CaptureActivity scanner = (CaptureActivity) next(CaptureActivity.class);
            ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(android.R.id.content)).handleDecode("M003", null);
            deliver(picker, scanner);
            waitUntil(() -> rows(list).contains("M003"));
            clickRow(list, "M003");
            assertEquals("设备正在使用中，请选择其他设备", ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());
        } finally {
            mine.remove("M003");
        }

        // Back again, not saved: the screen closes and the server has no such task
        patrol.findViewById(R.id.title_back).performClick();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(patrol.isFinishing());
        assertEquals(null, task("巡查未保存测试"));
    }

    /** A click on a view that ButterKnife wires, which takes no second click until the main looper runs. */
    private static void tap(View view) {
        view.performClick();
        idle(100);
    }

    private static JSONObject user(String id) {
        for (Object o : backend.db.getJSONArray("users")) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    private static PatrolActivity openNew() {
        storeLogin("13800000001", "123456");
        MyApplication.bdLocation = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        next(null);
        main.findViewById(R.id.iv_add_task).performClick();
        return (PatrolActivity) next(PatrolActivity.class);
    }

    private static void pick(PatrolActivity patrol, String id) {
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.select_mobile_device_layout).performClick();
        SelectDeviceActivity picker = (SelectDeviceActivity) next(SelectDeviceActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, id);
        deliver(patrol, picker);
    }

    private static void area(PatrolActivity patrol, String district, String street) {
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.patrol_task_location_district).performClick();
        DistrictSelectActivity select = (DistrictSelectActivity) next(DistrictSelectActivity.class);
        RecyclerView left = select.findViewById(R.id.left_recyclerview), right = select.findViewById(R.id.right_recyclerview);
        waitUntil(() -> left.getAdapter().getItemCount() > 0);
        clickDomain(left, district);
        waitUntil(() -> right.getAdapter().getItemCount() > 0);
        clickDomain(right, street);
        deliver(patrol, select);
    }

    /** The scanner screen decodes the text as a camera scan would. */
    private static void scan(PatrolActivity patrol, String code) {
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.scan_qr_iv).performClick();
        MyQrCaptureActivity scanner = (MyQrCaptureActivity) next(MyQrCaptureActivity.class);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.capture_container)).handleDecode(code, null);
        deliver(patrol, scanner);
    }

    private static JSONObject task(String name) {
        for (Object o : backend.db.getJSONArray("tasks")) if (name.equals(((JSONObject) o).getString("taskName"))) return (JSONObject) o;
        return null;
    }

    private static List<String> monitors(JSONObject task) {
        List<String> out = new ArrayList<>();
        for (Object m : task.getJSONArray("monitors")) out.add(((JSONObject) m).getString("equipmentId"));
        return out;
    }

    private static String title(Activity activity) {
        return text(activity.findViewById(R.id.tilte_layout), R.id.title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDomain(RecyclerView list, String name) {
        BaseAdapterRecylerView<?> adapter = (BaseAdapterRecylerView<?>) list.getAdapter();
        int position = 0;
        while (adapter.getItem(position) == null || !name.equals(((Domain) adapter.getItem(position)).getDomainName())) position++;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    private static List<String> rows(View root) {
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.mobile_device_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((MobileDevice) ((BaseAdapterRecylerView<?>) list.getAdapter()).getItem(i)).getEquipmentId());
        return out;
    }

    private static void clickRow(RecyclerView list, String id) {
        BaseAdapterRecylerView<?> adapter = (BaseAdapterRecylerView<?>) list.getAdapter();
        int position = 0;
        while (!id.equals(((MobileDevice) adapter.getItem(position)).getEquipmentId())) position++;
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen the app started last, built as Android would; null type drains the started screens. */
    private static Activity next(Class<? extends Activity> type) {
        if (type == null) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            return null;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = startNext();
        idle(300);
        return activity;
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void deliver(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle(300);
    }

    private static void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle(300);
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }
}
