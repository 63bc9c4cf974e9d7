/*
 * Shows the settings screen. On the first view creation it inflates the layout once, binds the
 * views, makes the status bar translucent over the host MainActivity's drawer and shows the app
 * version. It then fills the remaining rows from the logged-in user and the stored
 * EnvironmentConfig. Later creations reuse the cached rootView, detaching it from any old parent
 * first. Click handlers open the about screen, the website in a browser, the password-change and
 * feedback screens, or confirm and perform logout.
 */
package com.zenvora.prospect.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.blankj.utilcode.util.AppUtils;
import com.chen.library.fragment.BaseFragment;
import com.jaeger.library.StatusBarUtil;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.ActivityHereon;
import com.zenvora.prospect.activity.MainActivity;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.bean.User;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.ImageLoadUtils;
import com.zenvora.prospect.utils.PreferencesUtils;

public class MainSettingFragment extends BaseFragment {
    public final String TAG = "FragmentPage5Copy";


    @BindView(R.id.ll_about_ours)
    LinearLayout llAboutOurs;
    @BindView(R.id.tv_html)
    TextView tvHtml;
    @BindView(R.id.ll_html)
    LinearLayout llHtml;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.ll_version)
    LinearLayout llVersion;
    @BindView(R.id.modify_password)
    LinearLayout modifyPassword;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.logout)
    LinearLayout logout;
    @BindView(R.id.bg_top_iv)
    ImageView bgTopIv;
    @BindView(R.id.about_top_text)
    TextView aboutTopText;
    /**
     * Host activity captured in onCreate and used by the about and logout handlers and by
     * getVersion; it is null until onCreate runs.
     */
    Context context;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view, so layout, binding and data loading happen only the first
        // time; a later creation shows the same views without re-reading the user or config.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_me_copy, null);
            ButterKnife.bind(this, rootView);
            // The cast requires the host to be MainActivity; any other host throws
            // ClassCastException here.
            MainActivity activity = (MainActivity) getActivity();
            StatusBarUtil.setTranslucentForDrawerLayout(activity, activity.getDrawerLayout()
                    , 0);
            tvAppVersion.setText(AppUtils.getAppInfo().getVersionName());
            initData();

        }
        // A cached rootView may still be attached to an earlier container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * The account name falls back to an empty string when no user is logged in. Without an
     * EnvironmentConfig the method stops after the account name, leaving the image, website row,
     * about row and about text as the layout defines them.
     */
    protected void initData() {
        User user = UserManager.getInstance().getUser();
        accountTv.setText(user == null ? "" : user.getUserName());
        EnvironmentConfig environmentConfig = PreferencesUtils.getEnvironmentConfig();
        if (environmentConfig == null) {
            return;
        }
        // The background image is loaded only for a non-empty URL, so an empty or null value keeps
        // the layout's default image.
        if(!TextUtils.isEmpty(environmentConfig.getAboutImg())){
            ImageLoadUtils.loadEnvironmentImage(getContext(),environmentConfig.getAboutImg(),bgTopIv);
        }

        tvHtml.setText(environmentConfig.getOfficialWebsite());
        // TextUtils.isEmpty treats null and "" alike, so either value hides the website row and
        // its click handler.
        llHtml.setVisibility(TextUtils.isEmpty(environmentConfig.getOfficialWebsite())?
                View.GONE:View.VISIBLE);
        // The about row's visibility depends on getAboutUsTxt, while aboutTopText shows the
        // separate getAboutTxt value.
        llAboutOurs.setVisibility(TextUtils.isEmpty(environmentConfig.getAboutUsTxt())?
                View.GONE:View.VISIBLE);
        aboutTopText.setText(environmentConfig.getAboutTxt());
    }

    /**
     * One handler serves two rows, chosen by the clicked view's id.
     */
    @OnClick({R.id.ll_about_ours, R.id.logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_about_ours:
                Intent it = new Intent(context, ActivityHereon.class);
                startActivity(it);
                break;
            case R.id.logout:
                // Logout needs confirmation. Only the positive button finishes the host activity
                // and then calls reLoginByException with false; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(context, R.style.blueDialog)
                        .setMessage("是否确认退出当前登录账户?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                                MyApplication.getInstance().reLoginByException(false);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
        }
    }

    /**
     * Reads this package's version name from PackageManager. Any exception, including the
     * NullPointerException thrown when context is still null, is logged and replaced by a fixed
     * fallback string.
     */
    public String getVersion() {
        try {
            PackageManager manager = context.getPackageManager();
            //获取包的信息
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            //getPackageInfo(包名，可选值)
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "未知版本";
        }
    }

    @OnClick(R.id.ll_html)
    public void onHtmlClicked() {
        try {
            Uri uri = Uri.parse("http://" + tvHtml.getText().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.modify_password)
    public void onModifyPasswordClicked() {
        IntentManager.startModifyPasswordActivity(getContext());
    }

    @OnClick(R.id.feed_back)
    public void onFeedBackClicked() {
        // feed_back has no bound field, so this click annotation is its only wiring.
        startActivity(IntentManager.gennerateFeedbackListActivity(getContext()));
    }
}
