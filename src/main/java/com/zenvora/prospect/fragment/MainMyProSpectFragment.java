/*
 * Hosts three task-list pages under a tab strip, with a title showing the current domain name,
 * inside MainActivity's drawer layout. On the first onCreateView it builds the three
 * ProspectListFragment instances, serves them through a FragmentStatePagerAdapter and links the
 * tabs; later calls reuse the same root. A SelectCityEvent handler refreshes the domain name, the
 * left title button opens the activity's drawer, and the all-tasks button opens the full task
 * list.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chen.library.fragment.BaseFragment;
import com.jaeger.library.StatusBarUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.event.SelectCityEvent;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMyProSpectFragment extends BaseFragment {
    
    @BindView(R.id.title_left_menu)
    ImageView titleLeftMenu;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tablayout)
    SmartTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.title_city_name)
    TextView titleCityName;
    @BindView(R.id.title_left_menu_layout)
    LinearLayout titleLeftMenuLayout;
    Unbinder unbinder;
    /**
     * Filled once by initFragment; the adapter takes its pages and count from here, and
     * getPageTitle follows the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_prospect, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
            // The hosting activity must be a MainActivity, or this cast throws; the status bar is
            // then made translucent over its drawer layout.
            MainActivity activity = ((MainActivity) getActivity());
            StatusBarUtil.setTranslucentForDrawerLayout(activity, activity.getDrawerLayout(), 0); //沉浸式
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectCityEvent event) {
        updateCityName();
    }

    @OnClick(R.id.title_left_menu_layout)
    public void onTitleLeftMenuLayoutClicked() {
        ((MainActivity)getActivity()).openDrawer();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews() {
        initFragment();
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());
        viewpager.setAdapter(tabAdapter);
        // With only three pages and a limit of five, no page is torn down while swiping.
        viewpager.setOffscreenPageLimit(5);
        tablayout.setViewPager(viewpager);
        updateCityName();
    }

    /**
     * 更新区域名称
     */
    private void updateCityName() {
        // A null domain leaves the previous title text unchanged.
        Domain domain = UserManager.getInstance().getCurrentDomain();
        if (domain != null) {
            titleCityName.setText(domain.getDomainName());
        }
    }

    private void initFragment() {
        // Index sets tab order: 0 is MY_CREATE_UN_COMPLATE_TASK, 1 is MY_CREATE_COMPLATE_TASK and
        // 2 is MY_FLLOWED_TASK, matching the titles 未完成, 已完成 and 关注.
        for (int i = 0; i < 3; i++) {
            ProspectListFragment.Data data = new ProspectListFragment.Data();
            if (i == 0) {
                data.dataEnum = ProspectListFragment.DataEnum.MY_CREATE_UN_COMPLATE_TASK;
            } else if (i == 1) {
                data.dataEnum = ProspectListFragment.DataEnum.MY_CREATE_COMPLATE_TASK;
            } else if (i == 2) {
                data.dataEnum = ProspectListFragment.DataEnum.MY_FLLOWED_TASK;
            } else {
                data.dataEnum = ProspectListFragment.DataEnum.MY_CREATE_UN_COMPLATE_TASK;
            }

            fragments.add(ProspectListFragment.getInstance(data));
        }
    }

    /**
     * Pages come from the prebuilt fragments list, so getItem hands back the same instances each
     * time instead of creating new ones.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0, 1 and 2 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "未完成";
                    break;
                case 1:
                    title = "已完成";
                    break;
                case 2:
                    title = "关注";
                    break;
            }

            return title;
        }
    }

    @OnClick(R.id.main_all_task_layout)
    public void onAllTaskClicked() {
        // The intent is built by IntentManager and started from this fragment.
        startActivity(IntentManager.gennerateAllTaskListActivity(getContext()));
    }
}
