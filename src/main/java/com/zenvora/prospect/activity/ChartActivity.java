/*
 * Shows line and pie charts for one device, with a tab strip of pollution factors that switches
 * what both charts display. onCreate reads the task and device from the intent, attaches both
 * chart fragments with the same intent extras, and then builds the tabs. The tab list is "AQI"
 * followed by the comma-separated factors in the device's description. Selecting a tab pushes that
 * factor's name to both chart fragments.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.fragment.LineChartFragment;
import com.zenvora.prospect.fragment.PieFragment;
import com.zenvora.prospect.utils.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartActivity extends BaseActivity {


    private LineChartFragment lineChartFragment;
    private PieFragment pieFragment;
    @BindView(R.id.tablayout)
    SmartTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;


    private PagerAdapter tabAdapter;
    private PatroTask task;
    private ArrayList<String> factors = new ArrayList<>();
    MobileDevice data;
    private String pollutionType = "pm25";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the device is available when initData reads it.
        handlerIntent();
        setContentView(R.layout.activity_chart);
        ButterKnife.bind(this);
        lineChartFragment = new LineChartFragment();
        // Both chart fragments receive the same extras bundle, so they see the same task and
        // device keys.
        lineChartFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_linechart, lineChartFragment).commit();
        pieFragment = new PieFragment();
        pieFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_piechart, pieFragment).commit();
        initData();

    }


    /**
     * A failed cast to PatroTask or MobileDevice is caught and printed; the field then keeps its
     * previous value.
     */
    private void handlerIntent() {
        try {
            task = (PatroTask) getIntent().getSerializableExtra("task");
            data = (MobileDevice) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void initData() {

        // Clearing first keeps "AQI" at index 0, so tab positions map directly onto list indices.
        factors.clear();
        factors.add("AQI");
        String factorsDescription = data.getFactorsDescription();
        if (factorsDescription != null){
            // For example, a description of "PM2.5,噪声" gives the tabs AQI, PM2.5 and 噪声.
            List<String> factors = Arrays.asList(factorsDescription.split(","));
            if (factors != null) {
                this.factors.addAll(factors);
            }
        }


        tabAdapter = new TabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(tabAdapter);
        // A limit of 5 keeps up to five pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(5);
        tablayout.setViewPager(viewpager);

        tablayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This reads the activity's factors list, so the position indexes the same list
                // that sized the adapter.
                String pollutionType = factors.get(position);
                // Only the noise factor is renamed, to "noise"; every other tab name goes to the
                // charts as it stands, for example "PM2.5" at position 1.
                if("噪声".equalsIgnoreCase(pollutionType)){
                    pollutionType = "noise";
                }
                lineChartFragment.updatePollutionType(pollutionType);
                pieFragment.updatePollutionType(pollutionType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public class TabAdapter extends FragmentStatePagerAdapter {


        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are blank fragments; the tabs only steer the chart fragments that sit outside
            // the pager.
            return new Fragment();
        }

        @Override
        public int getCount() {
            // One page per factor, including the leading "AQI".
            return factors.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title is built from the raw factor name at the same index, so the 噪声 tab keeps
            // its original label.
            return StrUtils.getFirstApiSpanString(factors.get(position));
        }


    }


}
