/*
 * Lists the user's monitoring devices from the survey API in a pull-to-refresh RecyclerView and
 * shows an empty-state layout when the list is empty. Every load goes through getListObservable:
 * it stops the refresh indicator and, for each result, replaces the shared list, adds tags for the
 * devices and re-adds the tag set. Scanning a QR code after the camera permission is granted adds
 * the scanned monitor through the API and then reloads the list. While the fragment is marked
 * visible, push messages naming a device trigger a reload and usually a local notification. Tags,
 * the listener and pending tag sequences are released in onDestroy.
 */
package com.zenvora.prospect.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.chen.library.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.MyQrCaptureActivity;
import com.zenvora.prospect.adapter.DeviceAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.event.EquipmentEvent;
import com.zenvora.prospect.jpush.JpushUtils;
import com.zenvora.prospect.jpush.TagAliasOperatorHelper;
import com.zenvora.prospect.views.TitleLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MobileDeviceListFragment extends BaseFragment implements JpushUtils.OnMessageListener {

    /**
     * Ties the scanner launched in toScan to the result check in onActivityResult.
     */
    private static final int REQUEST_QR_CODE = 241;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.to_scan_tv)
    TextView toScanTv;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    private DeviceAdapter adapter;
    /**
     * Backing list handed to DeviceAdapter by reference; updateListView changes it in place and
     * then notifies, so replacing the field would detach it from the adapter.
     */
    private List<MobileDevice> list = new ArrayList<>();
    /**
     * One push tag per equipment id seen. Loads only ever add to it, and the whole set is deleted
     * from the push service in onDestroy.
     */
    private HashSet<String> tagsSet = new HashSet();
    /**
     * Sequence numbers returned by JpushUtils.addTags, kept so onDestroy can remove their entries
     * from TagAliasOperatorHelper.
     */
    private HashSet<Integer> sequences = new HashSet<>();



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because the first load's result uses the adapter and
        // refresh layout that initViews sets up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mobile_device_list, container, false);
            ButterKnife.bind(this, rootView);
            initViews(rootView);
            initData();
            unbinder = ButterKnife.bind(this, rootView);
        }
        // A reused rootView may still have a parent, and adding it again would fail, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the accumulated tags on every resume and records the sequence; before the first
        // load finishes the set may be empty.
        sequences.add(JpushUtils.addTags(getContext(), tagsSet));
        JpushUtils.registeMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tags are deleted and the listener unregistered only here, not in onPause, so messages
        // still arrive while paused; onReceive filters them with the visibility hint.
        JpushUtils.deleteTags(getContext(), tagsSet);
        JpushUtils.unRegisteMessageListener(this);
        for (Integer seq : sequences){
            TagAliasOperatorHelper.getInstance().remove(seq);
        }
    }

    /**
     * The actual work happens in getListObservable's side effects; this subscriber only shows
     * error messages.
     */
    private void initData() {


        Observable<List<MobileDevice>> listObservable = getListObservable();
        listObservable
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<MobileDevice>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<MobileDevice> mobileDevices) {

                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        showMsg(msg);
                    }
                });
    }

    private Observable<List<MobileDevice>> getListObservable() {
        HashMap<String, Object> requestData = new HashMap();

        // The request body is an empty map, and flatResult, inherited from BaseFragment, unwraps
        // it into the device list. finishRefresh runs on both completion and error, so the pull
        // indicator stops whether the call succeeds or fails.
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
                })
                .doOnNext(mobileDevices -> updateListView(mobileDevices));
    }

    /**
     * A null result clears the list and shows the empty state without touching tags. For a
     * non-null result, each device's equipment id becomes a tag, the whole set is re-added and the
     * listener registered again. For example, devices A and B add two tags and one new sequence
     * entry.
     */
    private void updateListView(List<MobileDevice> mobileDevices) {
        list.clear();
        if (mobileDevices != null) {
            list.addAll(mobileDevices);
            for (MobileDevice mobileDevice : mobileDevices){
                tagsSet.add(JpushUtils.gennerateEquipmentTag(mobileDevice.getEquipmentId()));
            }
            sequences.add(JpushUtils.addTags(getContext(), tagsSet));
            JpushUtils.registeMessageListener(this);
        }
        adapter.notifyDataSetChanged();

        //判断无数据列表是否可见
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        // Pull-to-refresh reuses the same observable and error handling as initData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Observable<List<MobileDevice>> listObservable = getListObservable();
                listObservable
                        .subscribe(new ApiClient.SubscriberNetWorkWithString<List<MobileDevice>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(List<MobileDevice> mobileDevices) {

                            }

                            @Override
                            public void onErrorM(String msg, Throwable e) {
                                showMsg(msg);
                            }
                        });
            }
        });
        // Load-more is off because each load replaces the entire list.
        refreshLayout.setEnableLoadMore(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        adapter = new DeviceAdapter(getContext(), list);
        recyclerview.setAdapter(adapter);


        // The title bar's right action and the empty-state scan text both lead to toScan.
        titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toScan();
            }
        });
    }

    /**
     * 扫码
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code with a non-null intent is handled, and resultCode is not
        // checked. The result_type extra decides the outcome: 1 is a decoded string, 2 is a failed
        // decode, and any other value is ignored.
        if (requestCode == REQUEST_QR_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                showLoadingView();
                String result = bundle.getString("result_string");
                HashMap<String, Object> map = new HashMap<>();
                // The scanned string is sent as a single-element list under monitorIds.
                map.put("monitorIds", Arrays.asList(result));
                flatResult(ApiClient.getApi().apiSurveyAddScanningMonitor(map))
                        .doOnNext(new Action1<MobileDevice>() {
                            @Override
                            public void call(MobileDevice mobileDevice) {
                                disMissLoadingView();
                            }
                        })
                        .concatMapDelayError(new Func1<Object, Observable<?>>() {
                            @Override
                            public Observable<?> call(Object o) {
                                return getListObservable();
                            }
                        })
                        .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                            @Override
                            public void onCompleted() {
                                disMissLoadingView();
                            }

                            @Override
                            public void onNext(Object o) {

                            }

                            @Override
                            public void onErrorM(String msg, Throwable e) {
                                disMissLoadingView();
                                showMsg(msg);
                            }
                        });
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toScan() {
        // RxPermissions prompts for the camera permission if needed and emits the outcome; a
        // denial simply opens nothing.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(getContext(), MyQrCaptureActivity.class);
                            startActivityForResult(intent, REQUEST_QR_CODE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick(R.id.to_scan_tv)
    public void onScanClicked() {
        toScan();
    }

    @Override
    public void onReceive(EquipmentEvent msg) {
        // Messages are ignored while the fragment is not marked visible to the user.
        if(!ismUserVisibleHint()){
            return;
        }
        if(msg == null || msg.getBundle() == null){
            return;
        }
        Bundle bundle = msg.getBundle();
        // The payload is a JSON string stored under the push library's extra key. Unparsable JSON
        // leaves equipmentId null and ends handling, and a missing type stays 0.
        String body = (String) bundle.getSerializable("cn.jpush.android.EXTRA");
        if(StringUtils.isBlank(body)){
            return;
        }
        String equipmentId = null;
        int type = 0;
        try {
            JSONObject jsonObject = JSONObject.parseObject(body);
            equipmentId = jsonObject.getString(("equipmentId"));
            type = jsonObject.getIntValue(("type"));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Every message that names an equipment id reloads the list. A notification is then posted
        // from the push title and message unless type equals DIANLIANGGENGXIN's type.
        if(StringUtils.isBlank(equipmentId)){
            return;
        }
        //刷新数据
        initData();

        // 电量更新消息不发送通知
        if(EquipmentEvent.Msg.DIANLIANGGENGXIN.getType() == type){
            return;
        }
        //发送通知栏通知
        JpushUtils.sendLocalNotifiy(getContext(), bundle.getString("cn.jpush.android.TITLE"), bundle.getString("cn.jpush.android.MESSAGE"), 9999, 11111, body);
    }
}
