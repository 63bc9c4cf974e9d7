/*
 * Exercises the patrol screen end to end under Robolectric against the test backend, checking its
 * effects in backend.db. Screens are chained by hand: a click queues an intent, next() checks its
 * class and builds that activity, and deliver() or answer() feeds a result back to the screen that
 * asked. Dialogs are driven through message() and button(), and loading() tells whether a screen
 * still shows its ProgressDialog. Tests that add feedback events first set up camera apps and
 * shared storage in createTask. Most asserts read the live JSON objects in backend.db, so
 * server-side changes show up without another request.
 */
package com.zenvora.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zenvora.prospect.activity.DistrictSelectActivity;
import com.zenvora.prospect.activity.EditFeedBackEventActivity;
import com.zenvora.prospect.activity.FeedBackEventDetailActivity;
import com.zenvora.prospect.activity.ImagePreviewActivity;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.activity.MyQrCaptureActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.activity.SendMonitorDataToEmailActivity;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.fragment.SelectDeviceActivity;
import com.zenvora.prospect.manager.IntentManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Patrol task (create from the main screen, area, devices picked and scanned, save prompt, start, complete), its feedback
 * events (new with files, edit, read-only detail, file preview) and the e-mail export.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTaskTest extends AppTestBase {

    /**
     * Follows one new task through the create, start and complete stages; the action button's
     * label and the server status move together at each stage.
     */
    @Test
    public void createPickScanStartAndComplete() {
        // openNew has logged in, granted the camera permission and opened a new patrol screen from
        // the main screen.
        PatrolActivity patrol = openNew();
        // The patrol fragment's views live under this container, and the view lookups below start
        // from it.
        View root = patrol.findViewById(R.id.fragment_container);
        ((TextView) root.findViewById(R.id.patrol_task_name)).setText("巡查新建测试");

        // a device from the list: it has no remote switch, so the server's question is confirmed first
        pick(patrol, "M002");
        // The device is added only after the server's question is confirmed.
        assertTrue(message().contains("不支持远程开关"));
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(root).contains("M002"));
        // The title marks an unsaved task; it changes once the server has saved it.
        assertEquals("创建任务", text(patrol, R.id.title));

        // district and street, then a scanned device
        area(patrol, "任城区", "越河街道");
        // District and street sit in two separate TextViews and are read together.
        assertEquals("任城区越河街道", text(root, R.id.patrol_task_location_district) + text(root, R.id.patrol_task_location_steet));
        scan(patrol, "M005");
        // The scanned device is appended after the picked one, so the list keeps the order in
        // which devices were added.
        waitUntil(() -> rows(root).equals(Arrays.asList("M002", "M005")));

        // create
        root.findViewById(R.id.complete_task_tv).performClick();
        // Confirming the create prompt saves the task; the button then offers to start it.
        assertEquals("确认创建任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> task("巡查新建测试") != null && "开始任务".equals(text(root, R.id.complete_task_tv)));
        JSONObject task = task("巡查新建测试");
        // Three server fields are checked in one string. For example "任城区" + "越河街道" + "0" means
        // the chosen district and street with status "0", not yet started.
        assertEquals("任城区越河街道0", task.getString("cityName") + task.getString("disName") + task.getString("status"));
        assertEquals(Arrays.asList("M002", "M005"), monitors(task));
        // The title switches to the saved-task form once the task exists on the server.
        assertEquals("任务", text(patrol, R.id.title));
        assertFalse(loading(patrol));

        // start
        root.findViewById(R.id.complete_task_tv).performClick();
        // Starting sets the server status to "1", and the button moves on to completing.
        assertEquals("确认开始任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "1".equals(task.getString("status")) && "完成任务".equals(text(root, R.id.complete_task_tv)));

        // remove a device: long-press, delete
        RecyclerView devices = root.findViewById(R.id.mobile_device_recyclerview);
        // Row 1 is M005, the scanned device; deleting it from the popup also removes it from the
        // server's monitors.
        devices.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        waitUntil(() -> monitors(task).equals(Collections.singletonList("M002")));
        idle(300);
        assertEquals(Collections.singletonList("M002"), rows(root));

        // monitor with M002, then complete: the running monitoring asks a second time; a new name goes with it
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.begin_monitor_tv).performClick();
        // The start-monitoring confirm sets M002's monitorstate to "1" on the server, which makes
        // the later completion ask twice.
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "1".equals(task.getJSONArray("monitors").getJSONObject(0).getString("monitorstate")));
        // Lets the screen take in the running monitoring before completion is asked for.
        idle(500);
        root.findViewById(R.id.complete_task_tv).performClick();
        assertEquals("确认完成任务?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "有未结束的移动监测,确认停止移动监测并结束任务吗?".equals(message()));
        // Toasts are reset so that a count of zero afterwards proves that declining shows none.
        ShadowToast.reset();
        button(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> !loading(patrol));
        // Declining the second question leaves the task started, with status "1" and no toast.
        assertEquals("1", task.getString("status"));
        assertEquals(0, ShadowToast.shownToastCount());
        ((TextView) root.findViewById(R.id.has_data_task_name_tv)).setText("巡查新建测试(改)");
        // The rename is typed into the saved task's name field and is sent with the completion.
        root.findViewById(R.id.complete_task_tv).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "有未结束的移动监测,确认停止移动监测并结束任务吗?".equals(message()));
        // Confirming stops the monitoring (monitorstate back to "0") and completes the task:
        // status "2", the new name stored and the action button hidden.
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "2".equals(task.getString("status")));
        waitUntil(() -> root.findViewById(R.id.complete_task_tv).getVisibility() == View.GONE);
        assertEquals("0", task.getJSONArray("monitors").getJSONObject(0).getString("monitorstate"));
        assertEquals("巡查新建测试(改)", task.getString("taskName"));
        assertEquals("已完成任务", ShadowToast.getTextOfLatestToast());
        assertFalse(loading(patrol));

        // a saved task closes on Back without asking
        next(null);
        // next(null) drains the started screens first. A saved task then finishes on Back with no
        // dialog.
        patrol.findViewById(R.id.title_back).performClick();
        assertTrue(patrol.isFinishing());
    }

    /**
     * A task that was never saved is refused, declined or prompted at each step, and is finally
     * saved from the Back prompt.
     */
    @Test
    public void unsavedTaskRefusalsAndPrompts() {
        PatrolActivity patrol = openNew();
        View root = patrol.findViewById(R.id.fragment_container);
        ((TextView) root.findViewById(R.id.patrol_task_name)).setText("巡查返回保存测试");
        // Back asks to save; saving without a district is refused and the screen stays
        patrol.findViewById(R.id.title_back).performClick();
        // Back on a task that is not saved asks whether to save it.
        assertEquals("是否保存？", message());
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !loading(patrol));
        assertEquals("请选择任务区县", ShadowToast.getTextOfLatestToast());
        // Saving with no district only shows a toast; the screen is not finished.
        assertFalse(patrol.isFinishing());
        // scanning also needs the district first
        tap(root.findViewById(R.id.scan_mobile_device_layout));
        // The scan entry is refused the same way, and no scanner screen is started.
        assertEquals("请选择任务区县", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With an area chosen, scanning is now allowed.
        area(patrol, "兖州区", "龙桥街道");
        scan(patrol, "  ");
        // A code of blanks leaves no loading dialog behind.
        assertFalse(loading(patrol));
        scan(patrol, "");
        // An empty code is reported as a failed decode, while an unknown code is reported by the
        // server's message.
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan(patrol, "X999");
        waitUntil(() -> !loading(patrol));
        assertEquals("设备X999不存在", ShadowToast.getTextOfLatestToast());
        // declining the server's question adds nothing
        pick(patrol, "M002");
        // Declining the server's question about M002 adds no row, and the screen still shows its
        // empty view.
        button(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> !loading(patrol));
        assertTrue(rows(root).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.patrol_task_no_data).getVisibility());

        // the picker refuses a device already chosen and one someone else monitors now (scanned into the list)
        String busy = busyDevice();
        // busyDevice has found a device that another user is monitoring now, from the seed data.
        pick(patrol, "M005");
        waitUntil(() -> rows(root).contains("M005"));
        // The first user's device list on the server, which the scan inside the picker adds to.
        // The finally block takes the busy device out again even when an assertion fails, so the
        // seed stays as it was.
        JSONArray mine = backend.db.getJSONArray("users").getJSONObject(0).getJSONArray("devices");
        try {
            root.findViewById(R.id.select_device).performClick();
            SelectDeviceActivity picker = (SelectDeviceActivity) next(SelectDeviceActivity.class);
            RecyclerView list = picker.findViewById(R.id.recyclerview);
            waitUntil(() -> list.getAdapter().getItemCount() > 0);
            clickRow(list, "M005");
            // A device already on the task is refused with a toast.
            assertEquals("已经存在该设备了", ShadowToast.getTextOfLatestToast());
            picker.findViewById(R.id.to_scan_tv).performClick();
            CaptureActivity scanner = (CaptureActivity) next(CaptureActivity.class);
            ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(android.R.id.content)).handleDecode(busy, null);
            // The library's scanner decodes the busy device's code; its result goes back to the
            // picker, which then lists that device.
            deliver(picker, scanner);
            waitUntil(() -> rows(list).contains(busy));
            clickRow(list, busy);
            assertEquals("设备正在使用中，请选择其他设备", ShadowToast.getTextOfLatestToast());
            // A device that another user is monitoring is refused, and the picker stays open.
            assertFalse(picker.isFinishing());
        } finally {
            mine.remove(busy);
        }

        // Back again: saved with its area and device, then the screen closes
        tap(patrol.findViewById(R.id.title_back));
        // tap() lets the main looper run, so the Back handler takes this second click.
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil(patrol::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The Back prompt saved the area and the one device, and the screen finished after showing
        // the save toast.
        assertEquals("兖州区龙桥街道", task("巡查返回保存测试").getString("cityName") + task("巡查返回保存测试").getString("disName"));
        assertEquals(Collections.singletonList("M005"), monitors(task("巡查返回保存测试")));
    }

    /**
     * A new feedback event with photos from the picker and the camera, a preview of them, and the
     * required fields, saved to the task.
     */
    @Test
    public void newEventWithFilesFromPatrolScreen() throws Exception {
        // createTask also registers camera apps and mounts shared storage, which the picker and
        // camera steps below rely on.
        String code = createTask("反馈新建测试");
        PatrolActivity patrol = openPatrol(code);
        View root = patrol.findViewById(R.id.fragment_container);
        // each entry of the patrol screen's popup opens the editor for the task, for its kind of file
        int[] entries = {R.id.carmera, R.id.pick_video, R.id.record, R.id.pick_image};
        // Each popup entry maps to a resourceType: camera 0, video 2, record 3, image 1. peek
        // leaves the intent queued; the first three are taken off, and the last is built by next()
        // below.
        for (int i = 0; i < entries.length; i++) {
            tap(root.findViewById(R.id.scan_camera_layout));
            tap(popup().findViewById(entries[i]));
            Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals(new int[]{0, 2, 3, 1}[i], asked.getIntExtra("resourceType", -1));
            assertEquals(code, ((PatroTask) asked.getSerializableExtra("task")).getTaskCode());
            if (i < 3) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The editor opened from the image entry, with the task and resourceType 1.
        EditFeedBackEventActivity edit = (EditFeedBackEventActivity) next(EditFeedBackEventActivity.class);

        // the image picker opens at once; the picked photo is compressed and uploaded with progress
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(image(new File(edit.getCacheDir(), "site.png")))));
        // The editor asked for a picked image right away; the reply is a file URI of the noisy
        // PNG.
        RecyclerView files = edit.findViewById(R.id.file_recyclerview);
        // Two cells means the uploaded photo plus the add cell, which always comes last.
        waitUntil(() -> files.getAdapter().getItemCount() == 2 && !loading(edit));
        JSONObject uploaded = lastFile();
        // The file reaches the server with a .jpg name, although the picked file is a PNG.
        assertTrue(uploaded.getString("name"), uploaded.getString("name").endsWith(".jpg"));
        assertEquals("正在上传:100%", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // the single-part upload stores a file as well
        String reply = ApiClient.getApi().fileUpdates(MultipartBody.Part.createFormData("file", "one.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).execute().body();
        // The reply text and the newest stored file both carry the uploaded name.
        assertTrue(reply, reply.contains("one.jpg") && "one.jpg".equals(lastFile().getString("name")));

        // a photo from the camera: the add cell's popup, the camera writes where it was asked to
        tap(cell(files, 1));
        // Cell 1 is the add cell, and tapping it opens the same popup as on the patrol screen.
        tap(popup().findViewById(R.id.carmera));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // The photo is written under the public Pictures directory with the file name from
        // EXTRA_OUTPUT. The capture is then answered with no data, as camera apps do when
        // EXTRA_OUTPUT is given.
        answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // Three cells: two uploaded photos and the add cell.
        waitUntil(() -> files.getAdapter().getItemCount() == 3 && !loading(edit));

        // a tap on a file previews them all: counter, swipe, tap to close
        tap(cell(files, 0));
        // The preview shows every file, and its counter reads position over count.
        ImagePreviewActivity preview = (ImagePreviewActivity) next(ImagePreviewActivity.class);
        TextView counter = preview.findViewById(R.id.text);
        assertEquals("1/2", counter.getText().toString());
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The counter follows the pager's current page.
        assertEquals("2/2", counter.getText().toString());
        // each page hides its own spinner once its image is in
        waitUntil(() -> loaded(preview.findViewById(R.id.viewpager)));
        ((ViewGroup) preview.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.drag_image_viewer).performClick();
        // Tapping an image closes the preview.
        assertTrue(preview.isFinishing());

        // area, an exception without a title is refused, then title, address, content and event types
        tap(edit.findViewById(R.id.area_district));
        // The area is chosen in the district screen, and its result is handed back by hand like
        // deliver() does.
        DistrictSelectActivity area = (DistrictSelectActivity) next(DistrictSelectActivity.class);
        pickDomain(area.findViewById(R.id.left_recyclerview), "任城区");
        pickDomain(area.findViewById(R.id.right_recyclerview), "观音阁街道");
        shadowOf(edit).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("观音阁街道", text(edit, R.id.area_steet));
        edit.findViewById(R.id.exception_rb).performClick();
        // An exception needs a title, so this submit is refused and no result is added on the
        // server.
        int before = task(code).getJSONArray("results").size();
        edit.findViewById(R.id.right_layout).performClick();
        assertEquals("请输入污染源名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, task(code).getJSONArray("results").size());
        ((TextView) edit.findViewById(R.id.edit_descireption)).setText("东门工地扬尘");
        ((TextView) edit.findViewById(R.id.edit_address)).setText("东门大街1号");
        ((TextView) edit.findViewById(R.id.edit_content)).setText("工地未覆盖");
        // The tag found by its label sits inside a checkable parent, which takes the click. The
        // third child of the second group takes free text; the saved event shows it as the name
        // under its group.
        ViewGroup types = edit.findViewById(R.id.pollution_type_groupview);
        ((View) tag(types, "工地扬尘").getParent()).performClick();
        ((TextView) ((ViewGroup) types.getChildAt(1)).getChildAt(2)).setText("渣土运输");

        // submit: the server keeps it and the task's list shows it
        edit.findViewById(R.id.right_layout).performClick();
        // Submitting finishes the editor once the server has kept the result.
        waitUntil(edit::isFinishing);
        JSONArray results = task(code).getJSONArray("results");
        JSONObject saved = results.getJSONObject(results.size() - 1);
        JSONObject added = saved.getJSONArray("events").getJSONObject(0);
        // Expected, in order: type "1" for an exception, the title, address and content, the area,
        // the checked tag's id, the free-text group and name, and the two photos.
        assertEquals(Arrays.asList("1", "东门工地扬尘", "东门大街1号", "工地未覆盖", "任城区", "观音阁街道", "[\"pe1\"]", "其他污染", "渣土运输", 2),
                Arrays.asList(saved.getString("type"), saved.getString("resultTitle"), saved.getString("address"), saved.getString("surveyResult"), saved.getString("cityName"),
                        saved.getString("disName"), saved.getJSONArray("peIds").toJSONString(), added.getString("groupName"), added.getString("peName"), saved.getJSONArray("files").size()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("东门工地扬尘"), feedbackRows(root));

        // the same task data applied twice keeps one row per event (straight to this screen: the
        // earlier tests' patrol screens still listen and would hand the task their own lists)
        UpdatePatrolEvent again = new UpdatePatrolEvent(findTask(code));
        PatrolFragment shown = (PatrolFragment) patrol.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        shown.onEvent(again);
        shown.onEvent(again);
        idle(200);
        assertEquals(Collections.singletonList("东门工地扬尘"), feedbackRows(root));
    }

    /**
     * An event at the 30-file limit is loaded, edited with two videos, switched to normal and
     * updated in place.
     */
    @Test
    public void existingEventEditedWithVideos() throws Exception {
        String code = createTask("反馈编辑测试");
        FeedBackEvent event = new FeedBackEvent();
        event.setTaskCode(code);
        event.setType("1");
        event.setResultTitle("北门焚烧");
        event.setAddress("北门路2号");
        event.setSurveyResult("发现焚烧");
        event.setPeIds(Collections.singletonList("pe2"));
        FilePath photo = new FilePath();
        photo.setUrl("seed-photo.png");
        // Thirty copies of one file put the event exactly at the limit.
        event.setFiles(Collections.nCopies(30, photo));
        ApiClient.getApi().apiSurveyAddSurveyResult(event).toBlocking().first();
        // The stored result object is the one the server updates, so the later checks read it
        // without fetching again.
        JSONObject stored = task(code).getJSONArray("results").getJSONObject(0);

        // the executor's row opens the editor, filled from the server
        PatrolActivity patrol = openPatrol(code);
        View root = patrol.findViewById(R.id.fragment_container);
        assertEquals(Collections.singletonList("北门焚烧"), feedbackRows(root));
        // Tapping the user's own row on a running task opens the editor rather than the read-only
        // detail.
        tap(cell(root.findViewById(R.id.feeback_event_recyclerview), 0));
        EditFeedBackEventActivity edit = (EditFeedBackEventActivity) next(EditFeedBackEventActivity.class);
        waitUntil(() -> !loading(edit));
        assertEquals(Arrays.asList("北门焚烧", "北门路2号", "发现焚烧"),
                Arrays.asList(text(edit, R.id.edit_descireption), text(edit, R.id.edit_address), text(edit, R.id.edit_content)));
        assertTrue(((RadioButton) edit.findViewById(R.id.exception_rb)).isChecked());
        // Type "1" selects the exception button, and the tag for the stored peIds is checked.
        assertTrue(((Checkable) tag(edit.findViewById(R.id.pollution_type_groupview), "道路扬尘").getParent()).isChecked());
        RecyclerView files = edit.findViewById(R.id.file_recyclerview);
        // 31 cells means 30 files plus the add cell.
        assertEquals(31, files.getAdapter().getItemCount());

        // 30 files at most; removing two makes room for a picked video and a recorded one, both compressed and uploaded
        tap(cell(files, 30));
        // The add cell refuses once 30 files are shown.
        assertEquals("最多只能上传30个文件", ShadowToast.getTextOfLatestToast());
        cell(files, 0).findViewById(R.id.delete_tv).performClick();
        // Row 0 is deleted twice because the list shifts up after each delete. That leaves 28
        // files and the add cell at position 28.
        cell(files, 0).findViewById(R.id.delete_tv).performClick();
        tap(cell(files, 28));
        tap(popup().findViewById(R.id.pick_video));
        File clip = new File(edit.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(clip)));
        // The 4096-byte clip is compressed and uploaded; the count of 30 is 29 files plus the add
        // cell.
        waitUntil(() -> files.getAdapter().getItemCount() == 30 && !loading(edit));
        assertTrue(lastFile().getString("name").startsWith("VID_"));
        tap(cell(files, 29));
        tap(popup().findViewById(R.id.record));
        Uri output = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The recorder is answered the same way as the camera: bytes are written where
        // EXTRA_OUTPUT points, and the intent is answered with no data.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), new byte[2048]);
        answer(edit, MediaStore.ACTION_VIDEO_CAPTURE, null);
        // 31 cells again: 30 files plus the add cell.
        waitUntil(() -> files.getAdapter().getItemCount() == 31 && !loading(edit));

        // now normal: nothing else is required; the same event is updated
        edit.findViewById(R.id.normal_rb).performClick();
        ((TextView) edit.findViewById(R.id.edit_content)).setText("已处理");
        // A normal event needs no title, so the submit goes straight through.
        edit.findViewById(R.id.right_layout).performClick();
        waitUntil(edit::isFinishing);
        // Still one result, so the existing event was updated rather than a second one added.
        assertEquals(1, task(code).getJSONArray("results").size());
        assertEquals("0", stored.getString("type"));
        assertEquals("已处理", stored.getString("surveyResult"));
        assertEquals(30, stored.getJSONArray("files").size());
        // The tag choice from the server is kept, although the type is now normal.
        assertEquals("[\"pe2\"]", stored.getJSONArray("peIds").toJSONString());
        assertEquals(Collections.singletonList("北门焚烧"), feedbackRows(root));
    }

    /**
     * A completed seed task shows a read-only feedback detail, previews a file and survives
     * recreation.
     */
    @Test
    public void feedbackDetailAndFilePreview() {
        // The expected values are taken from the seed's first result of this task.
        JSONObject event = task("XC20240005").getJSONArray("results").getJSONObject(0);
        storeLogin("13800000001", "123456");
        View root = openPatrol("XC20240005").findViewById(R.id.fragment_container);
        assertTrue(texts(root).containsAll(Arrays.asList("M002", event.getString("resultTitle"))));
        // The completed task shows no action button.
        assertEquals(View.GONE, root.findViewById(R.id.complete_task_tv).getVisibility());

        // the task is over, so even the reporter's own event opens read-only
        tap(((RecyclerView) root.findViewById(R.id.feeback_event_recyclerview)).findViewHolderForAdapterPosition(0).itemView);
        // The task is done, so a tap opens the detail screen, not the editor.
        FeedBackEventDetailActivity detail = (FeedBackEventDetailActivity) next(FeedBackEventDetailActivity.class);
        waitUntil(() -> !loading(detail) && text(detail, R.id.pollution_type).length() > 0);
        List<String> shown = new ArrayList<>();
        // The fields are read in a fixed order that matches the expected list.
        for (int id : new int[]{R.id.feedback_person, R.id.feedback_time, R.id.area_district, R.id.area_steet, R.id.address, R.id.status, R.id.conetnt, R.id.pollution_type}) shown.add(text(detail, id));
        // The status field reads "是" when the event's type is "1" and "否" otherwise.
        assertEquals(Arrays.asList(event.getString("surveyPerson"), event.getString("finishedTime"), event.getString("cityName"), event.getString("disName"),
                event.getString("address"), "1".equals(event.getString("type")) ? "是" : "否", event.getString("surveyResult"), "道路扬尘"), shown);

        // a file opens the preview
        RecyclerView files = detail.findViewById(R.id.file_recyclerview);
        // One cell per file: the detail screen has no add cell.
        assertEquals(event.getJSONArray("files").size(), files.getAdapter().getItemCount());
        tap(files.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("1/1", text(next(ImagePreviewActivity.class), R.id.text));

        // recreated (a rotation): the restored task view is the only one, and it loads again
        PatrolFragment.EntryData entry = new PatrolFragment.EntryData();
        entry.taskCode = "XC20240005";
        // A separate controller for the same task, so recreate() can be applied to it.
        ActivityController<PatrolActivity> controller = Robolectric.buildActivity(PatrolActivity.class,
                IntentManager.genneratePatrolActivityIntent(RuntimeEnvironment.getApplication(), entry)).setup();
        waitUntil(() -> texts(controller.get().findViewById(R.id.fragment_container)).contains("M002"));
        controller.recreate();
        // After recreation only one fragment is present, and it loads the task again.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        waitUntil(() -> texts(controller.get().findViewById(R.id.fragment_container)).contains("M002"));
    }

    /**
     * Sends a task's monitor data by e-mail: blank and malformed addresses are refused, a good one
     * is sent.
     */
    @Test
    public void exportByMail() {
        storeLogin("13800000001", "123456");
        View root = openPatrol("XC20240005").findViewById(R.id.fragment_container);
        tap(root.findViewById(R.id.export_data));
        SendMonitorDataToEmailActivity export = (SendMonitorDataToEmailActivity) next(SendMonitorDataToEmailActivity.class);
        TextView address = export.findViewById(R.id.email_address);
        // The address field starts filled in.
        assertEquals("zhangwei@example.com", address.getText().toString());
        JSONArray emails = backend.db.getJSONArray("emails");
        // Sent mails are appended to the backend's emails array, and its size is counted before
        // any attempt.
        int before = emails.size();

        // an empty or malformed address: a message, nothing sent
        address.setText(" ");
        // A blank address is refused with a message asking for one.
        tap(export.findViewById(R.id.export_tv));
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        address.setText("zhangwei.example.com");
        tap(export.findViewById(R.id.export_tv));
        waitUntil(() -> !loading(export));
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither refused address added a mail, and the screen stays open.
        assertEquals(before, emails.size());
        assertFalse(export.isFinishing());

        address.setText("team@example.com");
        tap(export.findViewById(R.id.export_tv));
        // A valid address is sent and the screen finishes.
        waitUntil(export::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, emails.size());
        // The new record, at index before, holds the typed address and this task's code.
        assertEquals("team@example.com" + "XC20240005", emails.getJSONObject(before).getString("address") + emails.getJSONObject(before).getString("taskCode"));
    }

    /** A click on a view that ButterKnife wires, which takes no second click until the main looper runs. */
    private static void tap(View view) {
        // Without the idle, a second tap on the same view would be ignored.
        view.performClick();
        idle(200);
    }

    /** A device that a user other than user 1 monitors now (the seed has one). */
    private static String busyDevice() {
        // Scans every task's monitors for a running one (monitorstate "1") whose surveyById is not
        // "u1", and returns the first one found.
        for (Object t : backend.db.getJSONArray("tasks")) {
            for (Object m : ((JSONObject) t).getJSONArray("monitors")) {
                JSONObject link = (JSONObject) m;
                if ("1".equals(link.getString("monitorstate")) && !"u1".equals(link.getString("surveyById"))) return link.getString("equipmentId");
            }
        }
        // Fails the test if the seed holds no such monitoring.
        throw new AssertionError("no device monitored by another user");
    }

    private static PatrolActivity openNew() {
        storeLogin("13800000001", "123456");
        // The stored location is cleared before the screen starts.
        MyApplication.bdLocation = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        // Drains what the main screen started at setup, so the next intent comes from the add
        // button.
        next(null);
        main.findViewById(R.id.iv_add_task).performClick();
        return (PatrolActivity) next(PatrolActivity.class);
    }

    private static void pick(PatrolActivity patrol, String id) {
        // The picker's chosen device comes back to the patrol screen as an activity result.
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.select_mobile_device_layout).performClick();
        SelectDeviceActivity picker = (SelectDeviceActivity) next(SelectDeviceActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Clicking a row finishes the picker with its result, which deliver() then hands back.
        clickRow(list, id);
        deliver(patrol, picker);
    }

    private static void area(PatrolActivity patrol, String district, String street) {
        // The district screen picks on the left and the street on the right, and returns both.
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.patrol_task_location_district).performClick();
        DistrictSelectActivity select = (DistrictSelectActivity) next(DistrictSelectActivity.class);
        RecyclerView left = select.findViewById(R.id.left_recyclerview), right = select.findViewById(R.id.right_recyclerview);
        pickDomain(left, district);
        pickDomain(right, street);
        deliver(patrol, select);
    }

    /** The scanner screen decodes the text as a camera scan would. */
    private static void scan(PatrolActivity patrol, String code) {
        // The scan opens the app's own scanner, whose decoding fragment sits in capture_container.
        patrol.findViewById(R.id.fragment_container).findViewById(R.id.scan_qr_iv).performClick();
        MyQrCaptureActivity scanner = (MyQrCaptureActivity) next(MyQrCaptureActivity.class);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.capture_container)).handleDecode(code, null);
        deliver(patrol, scanner);
    }

    /** The server's task with that code or name. */
    private static JSONObject task(String key) {
        // The first task whose code or name matches; null if none does.
        for (Object o : backend.db.getJSONArray("tasks")) {
            if (key.equals(((JSONObject) o).getString("taskCode")) || key.equals(((JSONObject) o).getString("taskName"))) return (JSONObject) o;
        }
        return null;
    }

    private static List<String> monitors(JSONObject task) {
        List<String> out = new ArrayList<>();
        // Device ids in the server's order.
        for (Object m : task.getJSONArray("monitors")) out.add(((JSONObject) m).getString("equipmentId"));
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing, so waitUntil can poll it until a given message appears.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void pickDomain(RecyclerView list, String name) {
        // Waits for the list to fill first; rows whose item is null are skipped, and the name is
        // assumed to be listed.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        BaseAdapterRecylerView<?> adapter = (BaseAdapterRecylerView<?>) list.getAdapter();
        int position = 0;
        while (adapter.getItem(position) == null || !name.equals(((Domain) adapter.getItem(position)).getDomainName())) position++;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    private static List<String> rows(View root) {
        // Takes either a device list itself or a root that holds the patrol screen's device list.
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.mobile_device_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((MobileDevice) ((BaseAdapterRecylerView<?>) list.getAdapter()).getItem(i)).getEquipmentId());
        return out;
    }

    private static void clickRow(RecyclerView list, String id) {
        BaseAdapterRecylerView<?> adapter = (BaseAdapterRecylerView<?>) list.getAdapter();
        int position = 0;
        while (!id.equals(((MobileDevice) adapter.getItem(position)).getEquipmentId())) position++;
        // The row is scrolled into view and laid out before its holder is looked up.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen the app started last, built as Android would; null type drains the started screens. */
    private static Activity next(Class<? extends Activity> type) {
        // With a null type, every queued intent is taken off and nothing is built.
        if (type == null) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            return null;
        }
        // peek leaves the intent queued for startNext, which builds that screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = startNext();
        idle(300);
        return activity;
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private static void deliver(Activity caller, Activity callee) {
        // The callee must have finished, meaning it set its result before closing.
        assertTrue(callee.isFinishing());
        // The result goes back under the callee's own starting intent, as the framework returns
        // it.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle(300);
    }

    private static void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the platform and the support AlertDialog classes appear in the app, and they expose
        // their buttons separately.
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle(300);
    }

    /** Whether the screen shows its loading dialog. */
    private static boolean loading(Activity screen) {
        // A dialog belongs to the screen when its context, unwrapped through ContextWrappers, is
        // that activity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != screen && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // Only a showing ProgressDialog counts as loading.
            if (d instanceof ProgressDialog && d.isShowing() && c == screen) return true;
        }
        return false;
    }

    /** Whether every page's loading spinner is gone. */
    private static boolean loaded(ViewPager pager) {
        // Any page whose spinner is not GONE means not loaded; a pager with no pages counts as not
        // loaded too.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).findViewById(R.id.progress).getVisibility() != View.GONE) return false;
        return pager.getChildCount() > 0;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View cell(RecyclerView list, int position) {
        // Scrolled and laid out first, because an unbound row has no holder.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> feedbackRows(View root) {
        RecyclerView list = root.findViewById(R.id.feeback_event_recyclerview);
        List<String> out = new ArrayList<>();
        // The titles of the feedback rows, in list order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((FeedBackEvent) ((BaseAdapterRecylerView<?>) list.getAdapter()).getItem(i)).getResultTitle());
        return out;
    }

    private static PatroTask findTask(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", code);
        // The task as the API returns it, used to build an UpdatePatrolEvent.
        return ApiClient.getApi().apiSurveyFindSurvey(map).toBlocking().first().result;
    }

    /** The text with that label under the view (a tag's text sits in the tag it belongs to). */
    private static View tag(View view, String label) {
        // Depth-first search that returns the first TextView with exactly this text, or null.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tag(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JSONObject lastFile() {
        // The newest stored file, which is the most recent upload.
        JSONArray files = backend.db.getJSONArray("files");
        return files.getJSONObject(files.size() - 1);
    }

    /** A noisy PNG, large enough that the app compresses it. */
    private static File image(File file) throws IOException {
        // A fixed seed gives the same image every run; 800 by 600 random pixels barely compress,
        // so the PNG stays large.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 800; x++) for (int y = 0; y < 600; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the latest request the screen sent out for a result (picker, camera) as that app would. */
    private static void answer(Activity caller, String action, Intent result) {
        // This takes the intent off the queue, unlike peek, and checks its action before answering
        // with RESULT_OK.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, asked.getAction());
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, result);
        idle(300);
    }

    /**
     * The shared-storage root, made once per JVM and reused by every later createTask.
     */
    private static Path sdcard;

    /** A patrol task of user 1 in 任城区, saved as the patrol screen saves it, on a device with a camera app and storage. */
    private static String createTask(String name) throws IOException {
        // Registering an app for both capture actions lets the camera and recorder intents
        // resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // shared storage as on a device: one root for the whole run (the file provider keeps it), mounted, with Pictures and Download
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        // The public directory is the same root, so Pictures files written by the tests land where
        // EXTRA_OUTPUT points.
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(sdcard.toFile(), Environment.MEDIA_MOUNTED);
        new File(sdcard.toFile(), "download").mkdirs();
        storeLogin("13800000001", "123456");
        MyApplication.bdLocation = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskName", name);
        // The same request body as the list tests' helper; the server assigns the code that is
        // returned.
        map.put("cityname", "d11");
        return ApiClient.getApi().apiSurveyAddUpdateSurvey(map).toBlocking().first().result.getTaskCode();
    }

    private static PatrolActivity openPatrol(String code) {
        // The screen opens with an intent built by IntentManager from the task's code.
        PatrolFragment.EntryData entry = new PatrolFragment.EntryData();
        entry.taskCode = code;
        PatrolActivity patrol = Robolectric.buildActivity(PatrolActivity.class,
                IntentManager.genneratePatrolActivityIntent(RuntimeEnvironment.getApplication(), entry)).setup().get();
        // Ready once no loading dialog shows and the title has the saved-task form.
        waitUntil(() -> !loading(patrol) && "任务".equals(text(patrol, R.id.title)));
        return patrol;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
