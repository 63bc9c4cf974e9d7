/*
 * Shows one device's details and its paged calibration records, taking the device from the "data"
 * intent extra. onCreate reads the equipment id, binds views, builds the list and adapter, then
 * starts the detail request and the first record page together. updateData fills the header views.
 * The record callback rebuilds the shared list that the adapter displays. Load-more fetches later
 * pages into that same list, and page tracks the last page requested. Tapping the QR icon renders
 * the detail's encrypted data as a QR dialog, and a long press on it offers to save the image to
 * the gallery.
 */
package com.zenvora.prospect.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.json.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.JiaozhunAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.DeviceDetail;
import com.zenvora.prospect.bean.JiaozhunIndexBean;
import com.zenvora.prospect.bean.JiaozhunValueBean;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.utils.ImgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class DeviceDetailActivity extends BaseActivity {
    /**
     * Records requested per page; sent as perPage with every calibration request.
     */
    public static final int PERPAGE = 100;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.jiaozhun_recyclerview)
    RecyclerView recyclerViewJiaozhun;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ic_faq)
    ImageView icFaq;

    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.device_modle)
    TextView deviceModle;
    @BindView(R.id.factors)
    TextView factors;
    @BindView(R.id.battery_iv)
    ImageView batteryIv;
    @BindView(R.id.battery_hint)
    TextView batteryHint;
    @BindView(R.id.run_state)
    TextView runState;
    @BindView(R.id.run_state_hint)
    TextView runStateHint;
    @BindView(R.id.layout_state_hint)
    View layoutStateHint;
    @BindView(R.id.mode)
    TextView mode;
    @BindView(R.id.device_status)
    TextView deviceStatus;


    /**
     * Equipment id sent with both requests; stays null if the intent extra could not be read.
     */
    private String deviceId;
    /**
     * Latest detail from the server; null until the first response arrives, which matters for
     * onQrClicked.
     */
    private DeviceDetail deviceDetail;
    /**
     * Mixed rows for the adapter: a JiaozhunIndexBean group header followed by that group's
     * JiaozhunValueBean rows. The adapter holds this same list, so it is changed in place and
     * never replaced.
     */
    private List<Object> list = new ArrayList<>();
    private JiaozhunAdapter adapter;
    /**
     * One-based page of calibration records last requested; load-more raises it before the call
     * and lowers it again on error.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // Must run before initData so both requests carry the equipment id.
        handlerIntent();
        // Binding has to come before initViews, which configures the bound refresh layout and
        // recycler view.
        ButterKnife.bind(this);
        initViews();
        // Comes after initViews because the calibration callback calls
        // adapter.notifyDataSetChanged, and the adapter is created there.
        initData();
    }

    private void handlerIntent() {
        try {
            // A missing extra, or one of another type, throws here; the exception is only logged
            // and deviceId stays null.
            MobileDevice mobileDevice = (MobileDevice) getIntent().getSerializableExtra("data");
            this.deviceId = mobileDevice.getEquipmentId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        showLoadingView();
        Observable<DeviceDetail> getDevice = getDeviceDetailObservable();
        Observable<HashMap<String, String>> getJiaozhun = getJiaozhuListObservable();
        // mergeDelayError runs both requests and reports an error only after both finish, so the
        // loading view is hidden once, when the pair completes or fails. The values themselves are
        // handled in each observable's doOnNext, which is why onNext is empty.
        Observable.mergeDelayError(getDevice, getJiaozhun).subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onErrorM(String message, Throwable e) {
                disMissLoadingView();
                showMsg(message);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(Object o) {
            }
        });
        // Its onNext is empty because updateData already runs inside the detail observable's
        // doOnNext.
        getDevice.subscribe(new ApiClient.SubscriberNetWorkWithString<DeviceDetail>() {
            @Override
            public void onErrorM(String message, Throwable e) {
                disMissLoadingView();
                showMsg(message);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(DeviceDetail deviceDetail) {

            }
        });

    }

    /**
     * Builds the request for one page of calibration records. The response maps "keys" to a JSON
     * array of group names, and each group name to a JSON array of records. The doOnNext appends
     * headers and records to list and refreshes the adapter; it runs only once the observable is
     * subscribed.
     */
    private Observable<HashMap<String, String>> getJiaozhuListObservable() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("equipmentId", deviceId);
        params.put("page", page);
        params.put("perPage", PERPAGE);
        return flatResult(ApiClient.getApi().apiSurveyFindCalibrationRecord(params)).doOnNext((stringStringHashMap) -> {
            if (stringStringHashMap != null) {
                // Page one starts the list afresh; later pages append to it.
                if (page == 1) {
                    list.clear();
                }
                try {
                    // Any parse failure below is caught and logged, keeping whatever rows were
                    // already added; the adapter is still refreshed afterwards.
                    List<String> keys = JsonUtils.fromJsonToList(stringStringHashMap.get("keys"), String.class);
                    if (keys != null && keys.size() > 0) {
                        JiaozhunIndexBean lastJiaozhunIndex = null;
                        // Scans back from the end for the newest header, which is the group the
                        // previous page ended in.
                        for (int i = list.size() - 1; i >= 0; i--) {

                            if (list.get(i) instanceof JiaozhunIndexBean) {
                                lastJiaozhunIndex = (JiaozhunIndexBean) list.get(i);
                                break;
                            }
                        }
                        //第一个分组若与上一页最后的索引相同，则不再添加索引，直接添加列表
                        String firstIndex = keys.get(0);
                        // Example: page one keys A and B give [A, a1, a2, B, b1]. If page two's
                        // keys are B and C, B matches the last header, so b2 is appended under the
                        // existing B, and then header C and c1 follow.
                        if (lastJiaozhunIndex == null || !firstIndex.equalsIgnoreCase(lastJiaozhunIndex.getTitle())) {
                            list.add(new JiaozhunIndexBean(firstIndex));
                        }
                        List<JiaozhunValueBean> firstGroupValues = JsonUtils.fromJsonToList(stringStringHashMap.get(firstIndex), JiaozhunValueBean.class);
                        this.list.addAll(firstGroupValues);
                        // Groups after the first are new on this page, so each one gets its own
                        // header.
                        for (int i = 1; i < keys.size(); i++) {
                            String key = keys.get(i);
                            List<JiaozhunValueBean> jiaozhunValueBeans = JsonUtils.fromJsonToList(stringStringHashMap.get(key), JiaozhunValueBean.class);
                            list.add(new JiaozhunIndexBean(key));
                            list.addAll(jiaozhunValueBeans);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when no keys came back, so the view also reflects the clear done for
                // page one.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    private Observable<DeviceDetail> getDeviceDetailObservable() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("equipmentId", deviceId);
        return flatResult(ApiClient.getApi().apiSurveyFindEuipmentDetails(params)).doOnNext((deviceDetail) -> {
            updateData(deviceDetail);
        });
    }

    /**
     * Stores the detail and fills the header; a null detail blanks every text view.
     */
    private void updateData(DeviceDetail deviceDetail) {
        this.deviceDetail = deviceDetail;
        deviceNum.setText(deviceDetail == null ? "" : deviceDetail.getEquipmentId());
        deviceModle.setText(deviceDetail == null ? "" : deviceDetail.getProductType());
        factors.setText(deviceDetail == null ? "" : deviceDetail.getFactorsDescription());

        String voltage = deviceDetail == null ? "" : deviceDetail.getVoltage();
        // Voltage levels 1 to 4 pick the matching battery image, and anything else, including
        // empty, shows the normal image. For example, "3" shows battery_3 and hides the hint.
        if (voltage.equalsIgnoreCase("1")) {
            batteryIv.setImageResource(R.drawable.battery_1);
        } else if (voltage.equalsIgnoreCase("2")) {
            batteryIv.setImageResource(R.drawable.battery_2);
        } else if (voltage.equalsIgnoreCase("3")) {
            batteryIv.setImageResource(R.drawable.battery_3);
        } else if (voltage.equalsIgnoreCase("4")) {
            batteryIv.setImageResource(R.drawable.battery_4);
        } else {
            batteryIv.setImageResource(R.drawable.battery_normal);
        }
        // The low-battery hint appears only at level 1; INVISIBLE keeps its space, so the layout
        // does not shift.
        batteryHint.setVisibility(voltage.equalsIgnoreCase("1") ? View.VISIBLE : View.INVISIBLE);
        runState.setText(deviceDetail == null ? "" : deviceDetail.getStateValDetails());
        String runStateHintText = deviceDetail == null ? "" : deviceDetail.getProposalDetails();
        runStateHint.setText(runStateHintText);
        // The whole advice block is removed from the layout when the proposal text is blank or
        // only whitespace.
        layoutStateHint.setVisibility(StringUtils.isBlank(runStateHintText)?View.GONE:View.VISIBLE);

        mode.setText(deviceDetail == null ? "" : deviceDetail.getEquipmentstateDetails());
        deviceStatus.setText(deviceDetail == null ? "" : deviceDetail.getStatus());
    }

    private void initViews() {
        // Pull-to-refresh is off; the list only grows through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            // Advances before the request so getJiaozhuListObservable sends the next page and does
            // not clear the list.
            page++;
            getJiaozhuListObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                @Override
                public void onErrorM(String message, Throwable e) {
                    // Rolls back so the next load-more asks for the same page again.
                    page--;
                    refreshLayout.finishLoadMore();
                    showMsg(message);
                }

                @Override
                public void onCompleted() {
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNext(Object o) {
                }
            });
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewJiaozhun.setLayoutManager(layoutManager);
        recyclerViewJiaozhun.setFocusable(false);
        recyclerViewJiaozhun.setHasFixedSize(true);
        recyclerViewJiaozhun.setNestedScrollingEnabled(false);

        // The adapter shares list with this activity, so edits made in the record callback show
        // after notifyDataSetChanged.
        adapter = new JiaozhunAdapter(getContext(), list);
        recyclerViewJiaozhun.setAdapter(adapter);
    }

    @OnClick(R.id.ic_faq)
    public void onFAQClicked() {
        startActivity(IntentManager.gennerateFaqActivity(getContext()));
    }

    @OnClick(R.id.iv_qr_code)
    public void onQrClicked() {
        try {
            // Before the detail arrives, deviceDetail is null; the resulting exception is caught
            // below, so the tap does nothing.
            String data = deviceDetail.getEncryptData();
            if (StringUtils.isBlank(data)) {
                showMsg("没有二维码");
                return;
            }

            Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(imageView);

            // Encodes the data as a 300dp square QR bitmap with no logo.
            Bitmap qrBitmap = CodeUtils.createImage(data, SizeUtils.dp2px(300), SizeUtils.dp2px(300), null);
            imageView.setImageBitmap(qrBitmap);

            imageView.setOnLongClickListener((v) -> {
                // A long press offers to save this same bitmap; returning false leaves the event
                // unconsumed.
                showSaveQrDialog(qrBitmap);
                return false;
            });

            dialog.show();
            // Window size and padding are set after show, so the window wraps the QR image with no
            // padding around it.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bottom dialog offering to save the given bitmap to the gallery or cancel.
     */
    private void showSaveQrDialog(Bitmap bitmap) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_save_image, null, false);
        inflate.findViewById(R.id.save).setOnClickListener((View v) -> {
            try {
                dialog.dismiss();
                // Each save gets a random UUID file name, so repeated saves get distinct files. An
                // exception from the save shows the failure message instead of the success one.
                ImgUtils.saveBmp2Gallery(getContext(), bitmap, UUID.randomUUID() + ".jpg");
                showMsg("保存成功");
            } catch (Exception e) {
                e.printStackTrace();
                showMsg("保存失败");
            }
        });

        inflate.findViewById(R.id.cancel).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialog.setContentView(inflate);

        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Full width, content height, pinned to the bottom of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
