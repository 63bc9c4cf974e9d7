/*
 * Hosts a PatrolFragment in a container under a TitleLayout and passes the launching intent's
 * extras to it as arguments. Both the title-bar back button and the hardware back key ask the
 * fragment's promptSave first: when it returns true the back action is consumed, otherwise normal
 * back handling runs. setTitle forwards the text to the title bar.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class PatrolActivity extends BaseActivity {

    @BindView(R.id.tilte_layout)
    TitleLayout tilteLayout;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    /**
     * Set in initViews, either restored or newly created; both back handlers dereference it.
     */
    private PatrolFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void setTitle(String title) {
        // Ignored while the title view is not yet bound.
        if (tilteLayout != null) {
            tilteLayout.setTitle(title);
        }
    }

    private void initViews() {
        // A recreated activity keeps the fragment that the manager restored.
        fragment = (PatrolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new PatrolFragment();
            Intent intent = getIntent();
            if (intent != null) {
                // getExtras can return null, in which case the fragment gets no arguments.
                fragment.setArguments(intent.getExtras());
            }
            // The add, hide and show steps run in one transaction, so the fragment ends up
            // visible.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).hide(fragment).show(fragment).commit();
        }

        tilteLayout.setOnBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the fragment handled the back action, so onBackPressed is
                // skipped.
                if (!fragment.promptSave()) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is checked against promptSave; all other keys and
        // actions go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!fragment.promptSave()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
