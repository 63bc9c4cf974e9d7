/*
 * Base for device page fragments. On creation it reads a MobileDevice and a PatroTask from its
 * arguments and keeps the host activity. When registered with EventBus, it records page selections
 * on the main thread. Subclasses override updateData and pageChange.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;

import com.chen.library.fragment.BaseFragment;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.MonitorDevicePageSelectEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDeviceFragment extends BaseFragment {

    protected MobileDevice data;
    protected PatroTask patrolTask;
    protected MobileMonitorActivity activity;
    protected int pagePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure, such as missing arguments or a host that is not MobileMonitorActivity, is
        // printed and leaves the remaining fields null.
        try {
            data = (MobileDevice) getArguments().getSerializable("data");
            patrolTask = (PatroTask) getArguments().getSerializable("task");
            activity = (MobileMonitorActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; subclasses supply the actual update.
     */
    public void updateData(MobileDevice data, String pollutionType) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorDevicePageSelectEvent event) {
        if (event != null) {
            pageChange(event.getPosition());
        }
    }

    public void pageChange(int position) {
        pagePosition = position;
    }
}
