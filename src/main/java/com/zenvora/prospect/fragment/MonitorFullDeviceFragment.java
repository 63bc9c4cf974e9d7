/*
 * Shows one mobile monitoring device in full: its number, battery icon, usage advice, an AQI dial
 * with level text, the monitoring period and elapsed time, and a pager of pollutant pages with an
 * indicator. onCreateView binds the views and calls updateData. updateData fills every field from
 * the MobileDevice, creates the pager adapter on first use and starts or stops the elapsed-time
 * ticker through countTime. The ticker is a one-second RxJava interval held in subscriber; onStop
 * cancels it, and onStart and each updateData re-evaluate it. Pollutant choices go out on the
 * application's EventBus as MonitorPollutionChangeEvent, and selected pages as
 * MonitorDevicePageSelectEvent.
 */
package com.zenvora.prospect.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.api.ApiUtils;
import com.trello.rxlifecycle.FragmentEvent;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.DynamicPollutionMonitorPagerAdapter;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.event.MonitorDevicePageSelectEvent;
import com.zenvora.prospect.event.MonitorPollutionChangeEvent;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.utils.PolutionUtils;
import com.zenvora.prospect.utils.StrUtils;
import com.zenvora.prospect.views.CircleProgress.CircleProgress;
import com.zenvora.prospect.views.PatrolPollutionViewpager;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

public class MonitorFullDeviceFragment extends BaseDeviceFragment {

    @BindView(R.id.device_name_layout)
    LinearLayout deviceNameLayout;
    @BindView(R.id.use_advice_layout)
    LinearLayout useAdviceLayout;
    @BindView(R.id.device_num)
    TextView deviceNum;
    @BindView(R.id.battery_tv)
    ImageView batteryTv;
    @BindView(R.id.use_advice)
    TextView useAdvice;
    @BindView(R.id.monitor_begin_end_time)
    TextView monitorBeginEndTime;
    @BindView(R.id.monitor_count_time)
    TextView monitorCountTime;
    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;
    @BindView(R.id.aqi_level_des)
    TextView aqiLevelDes;
    @BindView(R.id.pollution_viewpager)
    PatrolPollutionViewpager pollutionViewpager;
    @BindView(R.id.viewpager_indicator)
    LinearLayout viewpagerIndicator;

    /**
     * Null until the first updateData call for the current view. Later calls only hand it new
     * device data.
     */
    private DynamicPollutionMonitorPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_monitor_top_full, container, false);
        ButterKnife.bind(this, contentView);
        initViews();
        // data and patrolTask are inherited and not set here. patrolTask must already be set,
        // because updateData calls patrolTask.getStatus() without a null check. The first
        // pollutant passed is "pm25".
        updateData(data,"pm25");
        return contentView;
    }

    private void initViews() {
        // The pager has no adapter yet and ignores this; updateData restores the page once it has
        // set the adapter.
        pollutionViewpager.setCurrentItem(pagePosition);
        pollutionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page index is posted on the application's event bus. ViewPager
                // fires this for swipes and for setCurrentItem calls that change the page.
                MyApplication.getInstance().getEventBus().post(new MonitorDevicePageSelectEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on the main thread. Blank pollutant types are ignored. An event that arrives before the
     * adapter exists is dropped, not stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorPollutionChangeEvent event) {
        if (event != null && !StringUtils.isBlank(event.getPollutionType()) && adapter != null)
            adapter.updatePollutionType(event.getPollutionType());
    }

    private void updateCircleProgress(String aqi) {
        // A missing AQI is shown as "--". That text, or any other non-numeric value, makes
        // Integer.valueOf throw, so aqiInt stays 0.
        if (TextUtils.isEmpty(aqi))
            aqi = "--";
        int aqiInt = 0;
        try{
            aqiInt = Integer.valueOf(aqi);
        }catch (Exception e){}
        circleProgress.setContent(aqi, "", "");
        // An AQI of 0 selects a fixed dark grey. Any other value uses the colour resource
        // PolutionUtils picks for that AQI.
        int bkgColor = aqiInt == 0 ? Color.rgb(51, 51, 51) : getResources().getColor(PolutionUtils.getPolutionBkgColor(0, 0, aqiInt));
        circleProgress.setmCircleGreen(bkgColor);
        circleProgress.setmTitleColor(bkgColor);
        circleProgress.setmAlertColor(Color.parseColor("#808080"));
        // The dial maps a 0–500 scale to percent. For example, an AQI of 150 animates from 0 to
        // 150 / 500 × 100 = 30, and 0 leaves the dial empty.
        circleProgress.valueAnimator(0, aqiInt / 500f * 100);
    }

    @Override
    public void updateData(MobileDevice data,String pollutionType) {
        this.data = data;
        final String deviceNumStr = data == null ? null : data.getEquipmentId();
        // A patrol task with status "2" hides the usage-advice row; any other status shows it.
        if ("2".equalsIgnoreCase(patrolTask.getStatus()))
            useAdviceLayout.setVisibility(View.GONE);
        else
            useAdviceLayout.setVisibility(View.VISIBLE);
        updateCircleProgress(data == null ? "--" : data.getAqi());
        deviceNum.setText(deviceNumStr);
        // With no device, the battery icon is chosen for a voltage of 0.
        batteryTv.setImageResource(AppCommon.getBatteryDrawable(data == null ? 0 : data.getVoltage()));
        useAdvice.setText(data == null ? null : data.getStateValData());
        useAdvice.setText(data == null ? null : data.getStateValData());
        aqiLevelDes.setText(data == null ? null : data.getAqiLevelValue());
        // Null device gives null and an empty start time gives "". A start S with end E gives
        // "S至E", and with no end it gives "S至今".
        final String startEndTime = data == null ? null : (TextUtils.isEmpty(data.getStartTime()) ? "" : data.getStartTime() + "至" + (TextUtils.isEmpty(data.getEndTime()) ? "今" : data.getEndTime()));
        // A null or blank period, meaning no device or no start time, is shown as the not-started
        // text.
        monitorBeginEndTime.setText(StrUtils.isBlank(startEndTime) ? "移动监测未开始" : startEndTime);
        // Runs on every update, so the ticker starts or stops as the device's monitor state
        // changes.
        countTime();
        if (adapter == null) {
            adapter = new DynamicPollutionMonitorPagerAdapter(getContext(), patrolTask, data);
            adapter.setOnAdapterLisener(pollution -> MyApplication.getEventBus().post(new MonitorPollutionChangeEvent(pollution)));
            pollutionViewpager.setAdapter(adapter);
            // The page is reapplied here because the earlier setCurrentItem in initViews ran
            // before any adapter was set.
            pollutionViewpager.setCurrentItem(pagePosition);
        } else {
            adapter.updataData(data);
        }
        // The indicator is attached on every update. The pager receives the device data only while
        // the indicator container has no children.
        pollutionViewpager.setIndicator(viewpagerIndicator);
        if (viewpagerIndicator.getChildCount() <= 0) {
            pollutionViewpager.updateData(data);
        }
    }

    /**
     * The current elapsed-time ticker. countTime unsubscribes any previous one in both branches,
     * so at most one ticks at a time.
     */
    private Subscriber<Long> subscriber;

    /**
     * A new view gets a new adapter in updateData, which also restores the page.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ticker stops when the fragment stops; onStart calls countTime again.
        if (subscriber != null && !subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        countTime();
    }

    // While monitoring is running, refresh the elapsed time every second; otherwise show the accumulated time.
    private void countTime() {
        // Ticking needs a device whose monitor state is "1" and a non-empty monitor start time.
        // Otherwise the static text in the else branch is shown.
        if (data != null && "1".equalsIgnoreCase(data.getMonitorstate()) && !TextUtils.isEmpty(data.getMonitorStartTime())) {
            if (subscriber!=null)
                subscriber.unsubscribe();
            subscriber = new Subscriber<Long>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    // Each tick recomputes the difference between the start time and the current
                    // clock, using the pattern handed to AppCommon.dateDiffTwoUnit.
                    monitorCountTime.setText("已监测"+ AppCommon.dateDiffTwoUnit(data.getMonitorStartTime(), System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                }
            };

            // The first value arrives one second after subscribing, so the text is unchanged until
            // then. The stream also ends on fragment destroy, separately from onStop.
            Observable.interval(1, TimeUnit.SECONDS)
                    .compose(ApiUtils.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(subscriber);
        } else {
            if (subscriber != null) {
                subscriber.unsubscribe();
            }
            // With an accumulated time, state "1" prefixes 已监测 and any other state prefixes 共监测.
            // Without one, the not-started text is shown.
            if (data != null && !StrUtils.isBlank(data.getAccumulativeTime()))
                monitorCountTime.setText(("1".equalsIgnoreCase(data.getMonitorstate()) ? "已监测" : "共监测") + data.getAccumulativeTime());
            else monitorCountTime.setText("移动监测未开始");
        }
    }
    @OnClick(R.id.device_name_layout)
    public void onDeviceLayoutClicked() {
        // Opens the device detail screen with the current device, which may be null.
        startActivity(IntentManager.gennerateDeviceDetailActivity(getContext(), data));
    }

    @Override
    public void pageChange(int position) {
        super.pageChange(position);
        // The pager field is null before onCreateView binds it; in that case the page is not
        // applied to the view.
        if (pollutionViewpager != null)
            pollutionViewpager.setCurrentItem(position);
    }
}
