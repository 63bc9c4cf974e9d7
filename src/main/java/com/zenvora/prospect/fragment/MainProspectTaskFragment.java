/*
 * Shows all tasks in two tabs, unfinished and finished, with a search action in the title and an
 * area filter popup anchored below the tab strip. Each tab page is a new ProspectListFragment of
 * type ALL_TASK whose map carries status 0 or 2. A FilterAreaEvent sets the area label to the
 * chosen domain's name; a SelectCityEvent resets the label to 区域 and drops the popup, so the next
 * area click builds a fresh one.
 */
package com.zenvora.prospect.fragment;

import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chen.library.activity.BaseActivity;
import com.chen.library.fragment.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.event.FilterAreaEvent;
import com.zenvora.prospect.event.SelectCityEvent;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.views.FilterAreaPopup;
import com.zenvora.prospect.views.TitleLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class MainProspectTaskFragment extends BaseFragment {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tablayout)
    SmartTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.main_area_tv)
    TextView mainAreaTv;
    Unbinder unbinder;

    /**
     * Created on the first area click and reused until a SelectCityEvent clears it.
     */
    private FilterAreaPopup filterAreaPopup;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only once; later calls reuse the cached root after
        // detaching it from any old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_prospect_task, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectCityEvent event){
        // Passing null shows the default label 区域.
        updateAreaFilterView(null);
        filterAreaPopup = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterAreaEvent event){//二级区域选择
        updateAreaFilterView(event.domain);
    }

    private void updateAreaFilterView(Domain domain) {
        mainAreaTv.setText(domain!=null? domain.getDomainName():"区域");
    }

    private void initViews() {
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());
        viewpager.setAdapter(tabAdapter);
        tablayout.setViewPager(viewpager);

        // The title's right action opens the search screen.
        titleLayout.setOnRighOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.startSearchProspectActivity(getContext());
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public class TabAdapter extends FragmentStatePagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            HashMap<String, Object> map = new HashMap<>();
            // For example, tab 0 sends status 0 and tab 1 sends status 2; any other position would
            // get an empty map.
            if (position == 0){
                map.put("status", 0);
            }else if (position == 1){
                map.put("status", 2);
            }
            ProspectListFragment.Data data = new ProspectListFragment.Data();
            data.dataEnum = ProspectListFragment.DataEnum.ALL_TASK;
            data.map = map;
            // A new fragment is built on every call; FragmentStatePagerAdapter calls getItem
            // whenever a page has to be created.
            return ProspectListFragment.getInstance(data);
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which handle positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position){
                case 0:
                    title = "未完成";
                    break;
                case 1:
                    title = "已完成";
                    break;
            }

            return title;
        }
    }

    @OnClick(R.id.main_area_tv)
    public void onAreaClicked() {
        // Builds the popup only when none exists; a city change sets it back to null.
        if(filterAreaPopup==null)
        filterAreaPopup = new FilterAreaPopup((BaseActivity) getActivity());
        filterAreaPopup.showPopupWindow(tablayout);
        // When the popup closes, the label's right arrow goes back to the down drawable.
        filterAreaPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable= getResources().getDrawable(R.drawable.filter_down);
                // setCompoundDrawables draws nothing useful without bounds, so the drawable's
                // minimum size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mainAreaTv.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // While the popup is open, the label shows the up arrow.
        Drawable drawable= getResources().getDrawable(R.drawable.filter_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mainAreaTv.setCompoundDrawables(null, null, drawable, null);
    }

}
