/*
 * Shows the message list as a screen of its own by placing a new MainMessageFragment into the
 * container.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.fragment.MainMessageFragment;

public class MessageListActivity extends BaseActivity {

    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        // Uses replace, so the container holds only this fragment after each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainMessageFragment()).commit();
    }

}
