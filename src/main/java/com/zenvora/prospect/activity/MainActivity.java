/*
 * Hosts the main screen: it starts location on creation, builds a FragmentTabHost with four tabs
 * driven by a RadioGroup plus a separate message CheckBox, and places a SlideFragment in a drawer.
 * The unread message count is fetched on every resume and on each UpdateUnReadMainMessageEvent,
 * stored in AppCommon.UN_READ_MESSAGE_COUNT, shown in a badge and passed on as
 * UpdateUnReadSettingMessageEvent. A SelectCityEvent closes the drawer. Back presses use a
 * two-press guard, but the second press only finishes the activity.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.event.SelectCityEvent;
import com.zenvora.prospect.event.UpdateUnReadMainMessageEvent;
import com.zenvora.prospect.event.UpdateUnReadSettingMessageEvent;
import com.zenvora.prospect.fragment.MainMessageFragment;
import com.zenvora.prospect.fragment.MainMyProSpectFragment;
import com.zenvora.prospect.fragment.MainSettingFragment;
import com.zenvora.prospect.fragment.MobileDeviceListFragment;
import com.zenvora.prospect.fragment.SlideFragment;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Not annotated for binding, so it is looked up by hand in initViews before initTab uses it.
     */
    RadioGroup tabGroup;
    @BindView(R.id.main_message)
    CheckBox mainMessage;
    private FragmentTabHost tabHost;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.message_un_read_tv)
    TextView message_un_read_tv;

    /**
     * Each tag names a tab both in addTab and in setCurrentTabByTag, and also serves as that tab's
     * indicator text, so the values must stay distinct.
     */
    private static final String TAG_PROSPECT_ME = "TAG_PROSPECT_ME";
    private static final String TAG_MESSAGE_LIST = "TAG_MY_PROSPECT_LIST";
    private static final String TAG_SETTING_PAGE = "TAG_SETTING_PAGE";
    private static final String TAG_PROSPECT_TASK = "TAG_PROSPECT_TASK";


    /**
     * Static and shared across instances; armed by the first back press and cleared after 2000 ms.
     */
    private static Boolean isExit = false;

    /**
     * Kept so openDrawer can read its domain list.
     */
    private SlideFragment slideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //主界面启动定位
        ((MyApplication) MyApplication.getInstance()).startLocation();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the badge current after messages are read on other
        // screens.
        updateMessageCircle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUnReadMainMessageEvent event) {
        updateMessageCircle();
    }

    private void updateMessageCircle() {
        // The request body is an empty map; errors and completion are ignored, so after a failed
        // call the badge keeps its last value.
        HashMap<String, Object> requestData = new HashMap<>();
        flatResult(ApiClient.getApi().messageToMessageCount(requestData)).subscribe(new ApiClient.SubscriberNetWorkWithString<Integer>() {
            @Override
            public void onErrorM(String msg, Throwable e) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Integer integer) {
                // The shared static is written before the badge and the event, so listeners that
                // read it get the new count. For example, 3 shows the badge with text "3", while 0
                // or a negative value hides it.
                AppCommon.UN_READ_MESSAGE_COUNT = integer;
                if (AppCommon.UN_READ_MESSAGE_COUNT > 0) {
                    message_un_read_tv.setVisibility(View.VISIBLE);
                    message_un_read_tv.setText(String.valueOf(AppCommon.UN_READ_MESSAGE_COUNT));
                } else {
                    message_un_read_tv.setVisibility(View.GONE);
                }
                // Posted after every successful count, including zero.
                BaseApplication.getEventBus().post(new UpdateUnReadSettingMessageEvent());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectCityEvent event) {
        // Closes whichever drawer is open.
        drawerLayout.closeDrawers();
    }

    private void initViews() {
        tabGroup = findViewById(R.id.tabGroup);
        tabHost = findViewById(android.R.id.tabhost);
        initTab();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        slideFragment = new SlideFragment();
        // Uses replace, so a repeated call swaps the fragment in the container rather than
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.slide_fragment_container, slideFragment).commit();
    }

    private void initTab() {
        FragmentManager childrenManager = getSupportFragmentManager();
        // setup must run before addTab; tab contents go into android.R.id.tabcontent.
        tabHost.setup(this, childrenManager, android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec(TAG_PROSPECT_ME).setIndicator(TAG_PROSPECT_ME), MainMyProSpectFragment.class, null);
        // This tab has a tag in the host, but its button is the mainMessage CheckBox, which sits
        // outside tabGroup.
        tabHost.addTab(tabHost.newTabSpec(TAG_MESSAGE_LIST).setIndicator(TAG_MESSAGE_LIST), MainMessageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAG_PROSPECT_TASK).setIndicator(TAG_PROSPECT_TASK), MobileDeviceListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAG_SETTING_PAGE).setIndicator(TAG_SETTING_PAGE), MainSettingFragment.class, null);
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every selection first unchecks the message box. For example, picking
                // main_setting leaves the box unchecked and switches to TAG_SETTING_PAGE.
                mainMessage.setChecked(false);
                switch (checkedId) {
                    case R.id.main_me:
                        tabHost.setCurrentTabByTag(TAG_PROSPECT_ME);
                        break;
                    case R.id.main_info:
                        tabHost.setCurrentTabByTag(TAG_PROSPECT_TASK);
                        break;
                    case R.id.main_setting:
                        tabHost.setCurrentTabByTag(TAG_SETTING_PAGE);
                        break;
                    case R.id.main_message:
                        // 消息按钮不在 RadioGroup 中，需单独清除其它选中状态
                        tabGroup.clearCheck();
                        mainMessage.setChecked(true);
                        tabHost.setCurrentTabByTag(TAG_MESSAGE_LIST);
                    default:
                        break;
                }
            }
        };
        tabGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mainMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed screens out the programmatic setChecked calls made in the group
                // listener, so only real taps are routed on and no loop forms.
                if (buttonView.isPressed()) {
                    // Passes the box's own id, which reaches the main_message case.
                    onCheckedChangeListener.onCheckedChanged(tabGroup, buttonView.getId());
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();

        }

    }

    public void openDrawer() {
        // The drawer opens only when the slide fragment's domain list has more than one entry and
        // the drawer is bound; with zero or one entry it stays closed.
        if (slideFragment.getDomainList() != null && slideFragment.getDomainList().size() > 1 && drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @OnClick(R.id.iv_add_task)
    public void onAddTaskClicked() {
        // Opens the patrol screen with null as the second argument.
        IntentManager.startPatrolActivity(getContext(),null);
    }
}
