/*
 * Hosts a MainProspectTaskFragment in this activity's frame container, giving the task list a
 * screen of its own.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.fragment.MainProspectTaskFragment;

public class AllTaskListActivity extends BaseActivity {


    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_task_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        MainProspectTaskFragment fragment = new MainProspectTaskFragment();
        // Replace puts a new fragment into the container on every onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
