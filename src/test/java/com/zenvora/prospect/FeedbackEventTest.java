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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.activity.DistrictSelectActivity;
import com.zenvora.prospect.activity.EditFeedBackEventActivity;
import com.zenvora.prospect.activity.ImagePreviewActivity;
import com.zenvora.prospect.activity.PatrolActivity;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.manager.IntentManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback events of a patrol task: new from the patrol screen with files, edit, submit, the task's list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEventTest extends AppTestBase {

    @Test
    public void newEventWithFilesFromPatrolScreen() throws Exception {
        String code = createTask("反馈新建测试");
        PatrolActivity patrol = openPatrol(code);
        View root = patrol.findViewById(R.id.fragment_container);
        tap(root.findViewById(R.id.scan_camera_layout));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image));
        EditFeedBackEventActivity edit = (EditFeedBackEventActivity) next(EditFeedBackEventActivity.class);
        assertEquals(1, edit.getIntent().getIntExtra("resourceType", -1));

        // the image picker opens at once; the picked photo is compressed and uploaded with progress
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(image(new File(edit.getCacheDir(), "site.png")))));
        RecyclerView files = edit.findViewById(R.id.file_recyclerview);
        waitUntil(() -> files.getAdapter().getItemCount() == 2 && !loading());
        JSONObject uploaded = lastFile();
        assertTrue(uploaded.getString("name"), uploaded.getString("name").endsWith(".jpg"));
        assertEquals("正在上传:100%", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // a photo from the camera: the add cell's popup, the camera writes where it was asked to
        tap(cell(files, 1));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.carmera));
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, null);
        waitUntil(() -> files.getAdapter().getItemCount() == 3 && !loading());

        // a tap on a file previews them all: counter, swipe, tap to close
        tap(cell(files, 0));
        ImagePreviewActivity preview = (ImagePreviewActivity) next(ImagePreviewActivity.class);
        TextView counter = preview.findViewById(R.id.text);
        assertEquals("1/2", counter.getText().toString());
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());
        waitUntil(() -> loaded(preview.findViewById(R.id.viewpager)));
        ((ViewGroup) preview.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.drag_image_viewer).performClick();
        assertTrue(preview.isFinishing());

        // remove one
        cell(files, 1).findViewById(R.id.delete_tv).performClick();
        idle(200);
        assertEquals(2, files.getAdapter().getItemCount());

        // area, an exception without a title is refused, then title, address, content and event types
        tap(edit.findViewById(R.id.area_district));
        DistrictSelectActivity area = (DistrictSelectActivity) next(DistrictSelectActivity.class);
        pickDomain(area.findViewById(R.id.left_recyclerview), "任城区");
        pickDomain(area.findViewById(R.id.right_recyclerview), "观音阁街道");
        shadowOf(edit).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("观音阁街道", ((TextView) edit.findViewById(R.id.area_steet)).getText().toString());
        edit.findViewById(R.id.exception_rb).performClick();
        int before = task(code).getJSONArray("results").size();
        edit.findViewById(R.id.right_layout).performClick();
        assertEquals("请输入污染源名称", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_descireption)).setText("东门工地扬尘");
        ((TextView) edit.findViewById(R.id.edit_address)).setText("东门大街1号");
        ((TextView) edit.findViewById(R.id.edit_content)).setText("工地未覆盖");
        ViewGroup types = edit.findViewById(R.id.pollution_type_groupview);
        ((View) tag(types, "工地扬尘").getParent()).performClick();
        ((TextView) ((ViewGroup) types.getChildAt(1)).getChildAt(2)).setText("渣土运输");
        idle(100);
        assertEquals(before, task(code).getJSONArray("results").size());

        // submit: the server keeps it and the task's list shows it
        edit.findViewById(R.id.right_layout).performClick();
        waitUntil(edit::isFinishing);
        JSONArray results = task(code).getJSONArray("results");
        JSONObject saved = results.getJSONObject(results.size() - 1);
        assertEquals("1", saved.getString("type"));
        assertEquals("东门大街1号", saved.getString("address"));
        assertEquals("工地未覆盖", saved.getString("surveyResult"));
        assertEquals("任城区", saved.getString("cityName"));
        assertEquals("观音阁街道", saved.getString("disName"));
        assertEquals("[\"pe1\"]", saved.getJSONArray("peIds").toJSONString());
        assertEquals("其他污染渣土运输", saved.getJSONArray("events").getJSONObject(0).getString("groupName") + saved.getJSONArray("events").getJSONObject(0).getString("peName"));
        assertEquals(1, saved.getJSONArray("files").size());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Collections.singletonList("东门工地扬尘"), feedbackRows(root));

        // the same task data applied twice keeps one row per event
        UpdatePatrolEvent again = new UpdatePatrolEvent(findTask(code));
        BaseApplication.getEventBus().post(again);
        BaseApplication.getEventBus().post(again);
        idle(200);
        assertEquals(java.util.Collections.singletonList("东门工地扬尘"), feedbackRows(root));
    }

    @Test
    public void existingEventEditedWithVideos() throws Exception {
        String code = createTask("反馈编辑测试");
        FeedBackEvent event = new FeedBackEvent();
        event.setTaskCode(code);
        event.setType("1");
        event.setResultTitle("北门焚烧");
        event.setAddress("北门路2号");
        event.setSurveyResult("发现焚烧");
        event.setPeIds(java.util.Collections.singletonList("pe2"));
        com.zenvora.prospect.bean.FilePath photo = new com.zenvora.prospect.bean.FilePath();
        photo.setUrl("seed-photo.png");
        event.setFiles(java.util.Collections.singletonList(photo));
        ApiClient.getApi().apiSurveyAddSurveyResult(event).toBlocking().first();
        JSONObject stored = task(code).getJSONArray("results").getJSONObject(0);

        // the executor's row opens the editor, filled from the server
        PatrolActivity patrol = openPatrol(code);
        View root = patrol.findViewById(R.id.fragment_container);
        assertEquals(java.util.Collections.singletonList("北门焚烧"), feedbackRows(root));
        tap(cell(root.findViewById(R.id.feeback_event_recyclerview), 0));
        EditFeedBackEventActivity edit = (EditFeedBackEventActivity) next(EditFeedBackEventActivity.class);
        waitUntil(() -> !loading());
        assertEquals("北门焚烧", ((TextView) edit.findViewById(R.id.edit_descireption)).getText().toString());
        assertEquals("北门路2号", ((TextView) edit.findViewById(R.id.edit_address)).getText().toString());
        assertEquals("发现焚烧", ((TextView) edit.findViewById(R.id.edit_content)).getText().toString());
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.exception_rb)).isChecked());
        assertTrue(((android.widget.Checkable) tag(edit.findViewById(R.id.pollution_type_groupview), "道路扬尘").getParent()).isChecked());
        RecyclerView files = edit.findViewById(R.id.file_recyclerview);
        assertEquals(2, files.getAdapter().getItemCount());

        // a picked video and a recorded one are compressed and uploaded
        tap(cell(files, 1));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_video));
        File clip = new File(edit.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(clip)));
        waitUntil(() -> files.getAdapter().getItemCount() == 3 && !loading());
        assertTrue(lastFile().getString("name").startsWith("VID_"));
        tap(cell(files, 2));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.record));
        Uri output = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), new byte[2048]);
        answer(edit, MediaStore.ACTION_VIDEO_CAPTURE, null);
        waitUntil(() -> files.getAdapter().getItemCount() == 4 && !loading());

        // now normal: nothing else is required; the same event is updated
        edit.findViewById(R.id.normal_rb).performClick();
        ((TextView) edit.findViewById(R.id.edit_content)).setText("已处理");
        edit.findViewById(R.id.right_layout).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(1, task(code).getJSONArray("results").size());
        assertEquals("0", stored.getString("type"));
        assertEquals("已处理", stored.getString("surveyResult"));
        assertEquals(3, stored.getJSONArray("files").size());
        assertEquals("[\"pe2\"]", stored.getJSONArray("peIds").toJSONString());
        assertEquals(java.util.Collections.singletonList("北门焚烧"), feedbackRows(root));
    }

    /** Whether every page's loading spinner is gone. */
    private static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).findViewById(R.id.progress).getVisibility() != View.GONE) return false;
        return pager.getChildCount() > 0;
    }

    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> feedbackRows(View root) {
        RecyclerView list = root.findViewById(R.id.feeback_event_recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((FeedBackEvent) ((BaseAdapterRecylerView<?>) list.getAdapter()).getItem(i)).getResultTitle());
        return out;
    }

    private static PatroTask findTask(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", code);
        return ApiClient.getApi().apiSurveyFindSurvey(map).toBlocking().first().result;
    }

    private static JSONObject task(String code) {
        for (Object o : backend.db.getJSONArray("tasks")) if (code.equals(((JSONObject) o).getString("taskCode"))) return (JSONObject) o;
        return null;
    }

    /** The text with that label under the view (a tag's text sits in the tag it belongs to). */
    private static View tag(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tag(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void pickDomain(RecyclerView list, String name) {
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        BaseAdapterRecylerView<?> adapter = (BaseAdapterRecylerView<?>) list.getAdapter();
        int position = 0;
        while (adapter.getItem(position) == null || !name.equals(((Domain) adapter.getItem(position)).getDomainName())) position++;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    private static JSONObject lastFile() {
        JSONArray files = backend.db.getJSONArray("files");
        return files.getJSONObject(files.size() - 1);
    }

    /** A noisy PNG, large enough that the app compresses it. */
    private static File image(File file) throws IOException {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 800; x++) for (int y = 0; y < 600; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the latest request the screen sent out for a result (picker, camera) as that app would. */
    private static Intent answer(Activity caller, String action, Intent result) {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, asked.getAction());
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, result);
        idle(300);
        return asked;
    }

    /** A patrol task of user 1 in 任城区, saved as the patrol screen saves it. */
    private static String createTask(String name) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // shared storage as on a device: mounted, Pictures and Download under its root
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(pictures, Environment.MEDIA_MOUNTED);
        new File(pictures.getParentFile(), "download").mkdirs();
        storeLogin("13800000001", "123456");
        MyApplication.bdLocation = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskName", name);
        map.put("cityname", "d11");
        return ApiClient.getApi().apiSurveyAddUpdateSurvey(map).toBlocking().first().result.getTaskCode();
    }

    private static PatrolActivity openPatrol(String code) {
        PatrolFragment.EntryData entry = new PatrolFragment.EntryData();
        entry.taskCode = code;
        PatrolActivity patrol = Robolectric.buildActivity(PatrolActivity.class,
                IntentManager.genneratePatrolActivityIntent(RuntimeEnvironment.getApplication(), entry)).setup().get();
        waitUntil(() -> !loading() && "任务".equals(((TextView) patrol.findViewById(R.id.title)).getText().toString()));
        return patrol;
    }

    private static Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = startNext();
        idle(300);
        return activity;
    }

    private static void tap(View view) {
        view.performClick();
        idle(200);
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }
}
