/*
 * Drives MainActivity's device tab and the device detail screen, checking what they show against
 * the backend's db JSON. listRefreshScanAndPush edits the logged-in user's device array directly
 * and removes what it added in a finally block; detailQrAndFaq only reads. Activities are built
 * with MobileMonitorTest.launch, so closeScreens can end them all after each test. deviceTab, rows
 * and scan turn a user's taps and a scanner's result into view clicks and an activity result
 * handed back to MainActivity.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenvora.prospect.MobileMonitorTest.closeAll;
import static com.zenvora.prospect.MobileMonitorTest.launch;
import static com.zenvora.prospect.MobileMonitorTest.push;
import static com.zenvora.prospect.MobileMonitorTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvora.prospect.activity.FaqActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.MyQrCaptureActivity;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.manager.IntentManager;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The devices tab (list, refresh, scan to add, a device push) and a device's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest extends AppTestBase {

    @After
    public void closeScreens() {
        // Ends every activity that launch() built, newest first, so no screen from this test still
        // reacts to pushes or events in the next.
        closeAll();
    }

    @Test
    public void listRefreshScanAndPush() {
        // The device array checked below is users[1]'s, so this login must be the user that array
        // belongs to.
        storeLogin("13800000002", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any scan, since scan() expects an activity to have been started by the
        // time the scan button's tap has been handled.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = launch(new Intent(app, MainActivity.class));
        View tab = deviceTab(main);
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // mine is the array held inside backend.db itself, so the server's additions show up in it
        // (asserted at 79), and the test's own remove and add calls change what the server returns
        // next.
        JSONArray mine = backend.db.getJSONArray("users").getJSONObject(1).getJSONArray("devices");
        // Comparing with the JSONArray is List equality, so the rows must match the server's ids
        // one for one and in the same order, and only rows currently laid out as children count.
        waitUntil(() -> rows(list).equals(mine));
        // The finally block takes M004 out again even if an assertion fails halfway, so later
        // tests see the seeded list.
        try {
            // a scanned QR code of a known device (its encryptData) adds it on the server and to the list
            scan(tab, "ZVQR-M004-7f3a");
            waitUntil(() -> rows(list).contains("M004"));
            assertTrue(mine.contains("M004"));
            // pull to refresh reads the server's list again
            mine.remove("M004");
            ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
            // The array was edited behind the app's back, so M004 can only disappear if the
            // refresh fetched the list again.
            waitUntil(() -> !rows(list).contains("M004"));
            // a failed decode and an unknown code: a message each, nothing added
            scan(tab, "");
            // Checked at once, with no waiting: an empty decode result is rejected before any
            // request, while the unknown code below needs the server's reply and has to be waited
            // for.
            assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
            scan(tab, "NOPE-1");
            waitUntil(() -> "无法识别的设备二维码: NOPE-1".equals(ShadowToast.getTextOfLatestToast()));
            // Neither failed scan may change the server's list or the shown rows.
            assertEquals(rows(list), mine);
            // a push for a listed device, as the push service delivers it: the list is read again and a notification shows
            mine.add("M004");
            // The push names M003, not M004, so M004 can only appear at 93 if the push made the
            // tab read the whole list again.
            push("{\"equipmentId\":\"M003\",\"type\":9}", "设备M003离线");
            waitUntil(() -> rows(list).contains("M004"));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first posted notification must carry the push's message text, which push()
            // passes as EXTRA_MESSAGE.
            assertEquals("设备M003离线", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
            // The push library's tag set must include equipment_ followed by the id of a listed
            // device, here M003.
            assertTrue(JPushInterface.getTags().contains("equipment_M003"));
        } finally {
            // List.remove of an absent element only returns false, so this is harmless if M004 was
            // never added.
            mine.remove("M004");
        }
    }

    @Test
    public void detailQrAndFaq() throws Exception {
        // The first user's list includes M001, whose detail is checked below.
        storeLogin("13800000001", "123456");
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView devices = deviceTab(main).findViewById(R.id.recyclerview);
        waitUntil(() -> rows(devices).contains("M001"));
        // rows() reads the children in order, so its index is also the child index of M001's row.
        devices.getChildAt(rows(devices).indexOf("M001")).findViewById(R.id.device_detail_tv).performClick();
        // getNextStartedActivity consumes the intent the click started; launch builds that
        // activity and records it for closeAll.
        Activity detail = launch(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> texts(detail.findViewById(R.id.jiaozhun_recyclerview)).size() > 0);
        // Runs another 200 ms of queued work after the calibration rows appear, before the header
        // fields are read.
        idle(200);
        assertEquals(Arrays.asList("M001", "ZV-M200", "pm25,pm10,so2,no2,co,o3,tvoc,噪声", "可监测", "在线"), Arrays.asList(text(detail, R.id.device_num),
                text(detail, R.id.device_modle), text(detail, R.id.factors), text(detail, R.id.run_state), text(detail, R.id.device_status)));
        // Compares the resource id the battery icon's drawable was created from, not its pixels.
        assertEquals(R.drawable.battery_3, shadowOf(((ImageView) detail.findViewById(R.id.battery_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.battery_hint).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_state_hint).getVisibility());
        // calibration records: one header per day, then that day's records
        assertEquals(Arrays.asList("2024-05-19", "2024-05-19 15:00", "PM2.5", "2024-05-19 10:00", "PM10", "2024-05-12", "2024-05-12 09:00",
                "CO", "2024-05-12 08:00", "NO2", "2024-05-03", "2024-05-03 14:00", "O3"), texts(detail.findViewById(R.id.jiaozhun_recyclerview)));
        // the QR image holds the device's code; a long press saves it to the gallery
        detail.findViewById(R.id.iv_qr_code).performClick();
        // The QR dialog's content view holds the ImageView as its first child.
        Dialog qr = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the whole bitmap row by row with a stride of its width; a 300×300 image fills
        // 90,000 ints.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image is decoded with ZXing, so the assertion checks the encoded content itself
        // rather than which drawable was set.
        assertEquals("ZVQR-M001-7f3a", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes opened on the gallery image uri with id 1 land in saved; the check at 135 relies
        // on the save being written to that uri.
        shadowOf(detail.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        image.performLongClick();
        // The long press opens a second dialog whose save button does the write.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first recorded insert must declare the image as JPEG.
        assertEquals("image/jpeg", shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.size() > 0);
        // FAQ
        idle(100);
        detail.findViewById(R.id.ic_faq).performClick();
        Activity faq = launch(shadowOf(detail).getNextStartedActivity());
        assertEquals(FaqActivity.class, faq.getClass());
        assertTrue(text(faq, R.id.zouhagn_tv).contains("每5秒钟"));
        // an unknown device: the server's message
        MobileDevice unknown = new MobileDevice();
        unknown.setEquipmentId("NOPE-2");
        // A device id the server does not know: the detail screen must show a toast naming that
        // id.
        launch(IntentManager.gennerateDeviceDetailActivity(main, unknown));
        waitUntil(() -> "设备NOPE-2不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View deviceTab(MainActivity main) {
        // main_info is the tab that shows MobileDeviceListFragment (see
        // LoginMainTest.mainTabsShowTheirFragments).
        main.findViewById(R.id.main_info).performClick();
        idle(100);
        // Throws a NullPointerException if no fragment with this tag has been added yet.
        return main.getSupportFragmentManager().findFragmentByTag("TAG_PROSPECT_TASK").getView();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The first text of each row is taken as its device id; rows scrolled out of view are not
        // children and are not counted.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    /** Taps the title's scan button and lets the scanner read the code, handing its result back as Android would. */
    private static void scan(View tab, String code) {
        // The title's right button starts MyQrCaptureActivity; 100 ms idle lets that start be
        // recorded.
        tab.findViewById(R.id.right_layout).performClick();
        idle(100);
        // Holds only while the tab's views were inflated with the activity as their context.
        MainActivity main = (MainActivity) tab.getContext();
        Intent started = shadowOf(main).getNextStartedActivity();
        MyQrCaptureActivity scanner = launch(started);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.capture_container)).handleDecode(code, null);
        // Hands the scanner's result back with the same intent that started it, so MainActivity
        // receives it as the reply to its own request.
        shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
