/*
 * Shows one survey task. It reads a request map from the launching intent, fetches the task's
 * survey data with that map, then fills the task title, the follow icon and a pager of two or
 * three tab fragments. The map is the shared state: it is sent with the fetch and with the follow
 * toggle, and it is handed to the advice and exception-point fragments as arguments, while its
 * "taskCode" entry feeds the result fragment. The last fetch result is kept in dto, which the tab
 * count and the follow toggle read later. A follow toggle flips the flag locally and posts an
 * UpdateProSpectEvent; this activity's own handler skips events that carry itself as context and
 * reloads for the rest.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.application.BaseApplication;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.AdviceProspectBean;
import com.zenvora.prospect.event.UpdateProSpectEvent;
import com.zenvora.prospect.fragment.ExceptionPointFragment;
import com.zenvora.prospect.fragment.ProSpectAdviceFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.right_image_collect)
    ImageView rightImageCollect;
    @BindView(R.id.tablayout)
    SmartTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.task_name)
    TextView taskName;

    /**
     * Request parameters from the intent. After handIntent this is never null, because a missing
     * or uncastable extra is replaced by an empty map.
     */
    private HashMap map;
    /**
     * The latest fetch result. It stays null until the first successful fetch, so every reader
     * checks for null or catches the failure.
     */
    private ProSpectAdviceFragment.Dto dto;
    private ProSpectAdviceFragment proSpectAdviceFragment;
    private ExceptionPointFragment exceptionPointFragment;
    private PatrolFragment prospectResultFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which sends map with the request.
        handIntent();
        // The map SDK is initialised before the layout is inflated, as that SDK requires for its
        // views.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_task_detail);

        // Binding has to follow setContentView, or the required views are not found and binding
        // fails.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Reloads the task when another sender posts an update; an event whose context is this same
     * activity is ignored, so this activity's own follow toggle does not trigger a second fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateProSpectEvent event) {
        if (this == event.context) return;
        initData();
    }

    /**
     * A wrong extra type throws ClassCastException, which is caught; map then falls back to empty
     * below.
     */
    private void handIntent() {
        try {
            map = (HashMap) getIntent().getSerializableExtra("map");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map == null) {
            map = new HashMap();
        }
    }

    /**
     * Requests the survey data with map. On success it stores dto, passes it to the advice
     * fragment before the pager is rebuilt, then refreshes the title and follow icon. A new
     * TabAdapter is set on every success, so the tab count follows the latest dto. Both completion
     * and error hide the loader; an error also shows its message.
     */
    private void initData() {
        showLoadingView();
        flatResult(ApiClient.getApi().apiSurveyGetSurveyData(map))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<ProSpectAdviceFragment.Dto>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(ProSpectAdviceFragment.Dto dto) {
                        TaskDetailActivity.this.dto = dto;
                        getProSpectAdviceFragment().updateData(dto);
                        initTabLayout();
                        updateViews(dto);
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    /**
     * A null dto or surveytask leaves the title empty and shows the uncollected icon.
     */
    private void updateViews(ProSpectAdviceFragment.Dto dto) {
        AdviceProspectBean adviceProspectBean = dto == null ? null : dto.getSurveytask();
        taskName.setText(adviceProspectBean == null ? null : adviceProspectBean.getTaskName());
        String status = adviceProspectBean == null ? null : adviceProspectBean.getStatus();
        updateCollectView(adviceProspectBean);
    }

    private void updateCollectView(AdviceProspectBean adviceProspectBean) {
        // Only "1" (any case) shows the collected icon; no task, null, "0" or any other value shows
        // the uncollected one.
        int resId = adviceProspectBean != null && "1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ?
                R.drawable.task_detail_collected
                : R.drawable.task_detail_un_collect;
        rightImageCollect.setImageResource(resId);
    }

    private void initViews() {
        proSpectAdviceFragment = getProSpectAdviceFragment();
    }

    /**
     * Lazily creates the single advice fragment and marks it for forced loading on every call. The
     * instance that initData updates is therefore the same one that the pager shows at position 1.
     */
    private ProSpectAdviceFragment getProSpectAdviceFragment() {
        if (proSpectAdviceFragment == null) {
            proSpectAdviceFragment = new ProSpectAdviceFragment();
        }
        proSpectAdviceFragment.setForceLoad(true);
        return proSpectAdviceFragment;
    }

    private void initTabLayout() {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tablayout.setViewPager(viewpager);
    }

    /**
     * Counts the tabs. Survey result and advice are always counted, and exception points are added
     * when the task has station ids. For example, stationIds "12,15" gives 3, while an empty value
     * or a missing dto gives 2. The page at index 2 is therefore only reachable when station ids
     * exist.
     */
    public int getDtoTabCount() {
        int result = 1;
//        default tab勘察结果
        if (hasStationIds())
            result++;
        result++;
        return result;
    }

    private boolean hasResult() {
        try {
            if ("2".equalsIgnoreCase(dto.getSurveytask().getStatus()))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * When dto or surveytask is null, the call throws inside the try, the exception is caught, and
     * the method returns false.
     */
    private boolean hasStationIds() {
        try {
            AdviceProspectBean adviceProspectBean = dto.getSurveytask();
            if (!TextUtils.isEmpty(adviceProspectBean.getStationIds()))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @OnClick(R.id.title_back)
    public void onTitleBackClicked() {
        onBackPressed();
    }

    /**
     * Before the first successful fetch, dto is null and the click does nothing.
     */
    @OnClick(R.id.right_image_collect)
    public void onRightImageCollectClicked() {
        AdviceProspectBean adviceProspectBean = dto == null ? null : dto.getSurveytask();
        toggleCollect(adviceProspectBean);
    }

    private void toggleCollect(AdviceProspectBean adviceProspectBean) {
        if (adviceProspectBean == null) return;
        showLoadingView();
        ("1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ? flatResult(ApiClient.getApi().apiSurveyCancelfollowup(map))
                : flatResult(ApiClient.getApi().apiSurveyAddfollowup(map)))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
                // The flag is flipped only here, on completion, so a failed request leaves the
                // flag and the icon unchanged. For example, "1" becomes "0", and the toast then
                // reads "取消关注成功" (unfollowed); otherwise it reads "关注成功" (followed).
                adviceProspectBean.setFollowup("1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ? "0" : "1");
                ToastUtils.showShort("1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ? "关注成功" : "取消关注成功");
                updateCollectView(adviceProspectBean);
                BaseApplication.getEventBus().post(new UpdateProSpectEvent(getContext()));
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Each position maps to one reused fragment instance from the activity's getters; the page
     * count comes from getDtoTabCount.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {


        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 is the survey result page. The separate if/else-if below does not touch
            // it.
            if (position == 0) {
                fragment = getProspectResultFragment();
            }
            if (position == 1) {
                fragment = proSpectAdviceFragment;
                // The advice fragment gets map under "map" every time the pager asks for it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map);
                fragment.setArguments(bundle);
            } else if (position == 2) {
                fragment = getExceptionPointFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return getDtoTabCount();
        }

        /**
         * The titles are survey result, survey advice and abnormal points for positions 0 to 2;
         * any other position gets an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (position == 0) {
                title = "勘查结果";
            }
            if (position == 1) {
                title = "勘查建议";
            }
            if (position == 2) {
                title = "异常点";
            }
            return title;
        }
    }

    /**
     * Reuses one result fragment and replaces its arguments each call with an EntryData carrying
     * the task code. If "taskCode" is missing, String.valueOf turns it into the text "null".
     */
    @NonNull
    private PatrolFragment getProspectResultFragment() {
        if (prospectResultFragment == null) {
            prospectResultFragment = new PatrolFragment();
        }
        prospectResultFragment.setForceLoad(true);
        Bundle bundle = new Bundle();
        PatrolFragment.EntryData entryData = new PatrolFragment.EntryData();
        entryData.taskCode = String.valueOf(map.get("taskCode"));
        bundle.putSerializable("entryData",entryData);
        prospectResultFragment.setArguments(bundle);
        return prospectResultFragment;
    }

    /**
     * Reuses one exception-point fragment, forces it to load, and gives it map under "map".
     */
    @NonNull
    private Fragment getExceptionPointFragment() {
        if (exceptionPointFragment == null) {
            exceptionPointFragment = new ExceptionPointFragment();
        }
        exceptionPointFragment.setForceLoad(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        exceptionPointFragment.setArguments(bundle);
        return exceptionPointFragment;
    }
}
