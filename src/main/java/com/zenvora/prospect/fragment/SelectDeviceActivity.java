/*
 * Shows a refreshable list of monitoring devices loaded from the server and returns the device the
 * user taps to the calling screen as the activity result. The caller may pass the IDs it already
 * holds, and those devices cannot be picked again. A QR scan, started only after camera permission
 * is granted, sends the scanned code to the server and then reloads the list. Every load, whether
 * first, pull-to-refresh or after a scan, goes through getListObservable, whose side effects
 * refill the shared list, redraw the adapter and stop the refresh spinner, so the subscribers
 * themselves only report errors.
 */
package com.zenvora.prospect.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chen.library.activity.BaseActivity;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.SelectDeviceAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.views.TitleLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class SelectDeviceActivity extends BaseActivity {
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.to_scan_tv)
    TextView toScanTv;
    Unbinder unbinder;

    /**
     * Created in initViews around the same list object as the field below, so refilling that list
     * in place and notifying is enough to redraw.
     */
    private SelectDeviceAdapter adapter;
    /**
     * Request code used to recognise the scanner's reply in onActivityResult.
     */
    private static final int REQUEST_QR_CODE = 241;
    /**
     * Backing list shared with the adapter; it is cleared and refilled rather than replaced so the
     * adapter keeps seeing the current data.
     */
    private List<MobileDevice> list = new ArrayList<>();
    /**
     * Equipment IDs passed by the caller under the key "data"; stays null when the extra is absent
     * or reading it fails.
     */
    private ArrayList<String> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set; any exception is only printed and leaves selectList null,
        // which disables the duplicate check.
        handlerIntent();
        setContentView(R.layout.activity_select_device);
        ButterKnife.bind(this);
        // initViews must run before initData because the first load ends in updateListView, which
        // calls notifyDataSetChanged on the adapter created in initViews.
        initViews();
        initData();
    }

    private void handlerIntent() {
        try {
            selectList = getIntent().getStringArrayListExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
        Observable<List<MobileDevice>> listObservable = getListObservable();
        // onNext is empty because the list update already happens in the doOnNext of
        // getListObservable; this subscriber only shows the error message.
        listObservable.subscribe(new ApiClient.SubscriberNetWorkWithString<List<MobileDevice>>() {

            @Override
            public void onErrorM(String msg, Throwable e) {
                showMsg(msg);
            }


            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<MobileDevice> mobileDevices) {

            }
        });
    }

    /**
     * Each call builds a new request with an empty parameter map, so every subscription fetches
     * the full list again.
     */
    private Observable<List<MobileDevice>> getListObservable() {
        HashMap<String, Object> requestData = new HashMap<>();
        return flatResult(ApiClient.getApi().apiSurveyFindMonitorList(requestData))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.finishRefresh();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshLayout.finishRefresh();
                    }
                }).doOnNext(new Action1<List<MobileDevice>>() {
                    @Override
                    public void call(List<MobileDevice> mobileDevices) {
                        updateListView(mobileDevices);
                    }
                });
    }

    /**
     * Replaces the list contents, treating null as empty; with 3 devices the empty view becomes
     * INVISIBLE and the list shows, with 0 the empty view shows and the refresh layout is set to
     * GONE.
     */
    private void updateListView(List<MobileDevice> mobileDevices) {
        list.clear();
        if (mobileDevices != null) {
            list.addAll(mobileDevices);
        }
        adapter.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Observable<List<MobileDevice>> listObservable = getListObservable();
                listObservable.subscribe(new ApiClient.SubscriberNetWorkWithString<List<MobileDevice>>() {

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        showMsg(msg);
                    }


                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(List<MobileDevice> mobileDevices) {

                    }
                });
            }
        });
        // Only pull-to-refresh is offered; the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SelectDeviceAdapter(getContext(), list);
        adapter.setOnItemClickListener(new BaseAdapterRecylerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                try {
                    // Checks run in order: a device already in selectList is refused, then a
                    // device whose state value equals "4" (compared ignoring case) is refused, and
                    // only otherwise is the device returned and the screen closed.
                    MobileDevice item = adapter.getItem(position);
                    if (item != null) {
                        if (selectList != null && selectList.contains(item.getEquipmentId())) {
                            showMsg("已经存在该设备了");
                            return;
                        }
                        if ("4".equalsIgnoreCase(item.getStateVal())) {
                            showMsg("设备正在使用中，请选择其他设备");
                            return;
                        }
                        Intent data = new Intent();
                        // The chosen device goes back under the same key "data" that carried the
                        // incoming ID list.
                        data.putExtra("data", item);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception while picking is only printed; the screen stays open.
                    e.printStackTrace();
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_QR_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 means a decoded code and 2 a failed decode with a toast; any
            // other value is ignored.
            if (bundle.getInt("result_type") == 1) {
                showLoadingView();
                String result = bundle.getString("result_string");
                HashMap<String, Object> map = new HashMap<>();
                // The single scanned string is wrapped in a one-element list under "monitorIds".
                map.put("monitorIds", Arrays.asList(result));
                flatResult(ApiClient.getApi().apiSurveyAddScanningMonitor(map))
                        .doOnNext(new Action1<MobileDevice>() {
                            @Override
                            public void call(MobileDevice mobileDevice) {
                                // The loading view is hidden as soon as the server returns the
                                // added device, before the list reload starts.
                                disMissLoadingView();
                            }
                        })
                        .map(new Func1<MobileDevice, Object>() {
                            @Override
                            public Object call(MobileDevice mobileDevice) {
                                PatroTask patroTask = new PatroTask();
                                List<MobileDevice> jcsurveyMobileMonitorDTOS = patroTask.getJcsurveyMobileMonitorDTOS();
                                if (jcsurveyMobileMonitorDTOS == null) {
                                    jcsurveyMobileMonitorDTOS = new ArrayList<>();
                                }
                                if (mobileDevice != null)
                                    jcsurveyMobileMonitorDTOS.add(mobileDevice);
                                return patroTask;
                            }
                        }).concatMapDelayError(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        return getListObservable();
                    }
                })
                        .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                            @Override
                            public void onErrorM(String msg, Throwable e) {
                                // The loading view is hidden on both error and completion, so it
                                // is also closed when the add request fails before any device
                                // arrives.
                                disMissLoadingView();
                                showMsg(msg);
                            }

                            @Override
                            public void onCompleted() {
                                disMissLoadingView();
                            }

                            @Override
                            public void onNext(Object o) {
                            }
                        });
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }


        // The superclass is called after local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toScan() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The scanner opens only when camera permission is granted; a refusal does nothing.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_QR_CODE);
                }
            }
        });
    }

    @OnClick(R.id.to_scan_tv)
    public void onScanClicked() {
        toScan();
    }

}
