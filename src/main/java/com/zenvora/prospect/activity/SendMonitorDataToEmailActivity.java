/*
 * Screen that emails a task's monitoring data. It reads a taskCode from the launching intent and
 * prefills the address field with the logged-in user's work email. On export it sends the address
 * and the task code through the survey API. Blank addresses are rejected before any request;
 * success shows a message and closes the screen, while an error shows its message and keeps the
 * screen open.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SendMonitorDataToEmailActivity extends BaseActivity {
    @BindView(R.id.email_address)
    EditText emailAddress;
    @BindView(R.id.export_tv)
    TextView exportTv;
    private String taskCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only reads the intent, not any views.
        handlerIntent();
        setContentView(R.layout.activity_send_monitor_data_to_email);
        ButterKnife.bind(this);

        initViews();
    }


    private void handlerIntent() {
        try {
            // If the launching intent has no taskCode extra, getStringExtra returns null and
            // taskCode stays null.
            taskCode = getIntent().getStringExtra("taskCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initViews() {
        try {
            // Any exception while reading the logged-in user's work email is caught and printed,
            // leaving the field empty for the user to fill in.
            emailAddress.setText(UserManager.getInstance().getLoginUserInfo().user.getWorkEmail());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.export_tv)
    public void onExportClicked(){
        String address = emailAddress.getText().toString();
        // isBlank treats empty and whitespace-only text alike, so a prompt asking for an email
        // address is shown and nothing is sent.
        if (StringUtils.isBlank(address)) {
            showMsg("请输入邮箱地址");
            return;
        }
        showLoadingView();
        HashMap<String, Object> param = new HashMap<>();
        param.put("address", address);
        // taskCode goes into the map as read from the intent, which may be null.
        param.put("taskCode", taskCode);

        flatResult(ApiClient.getApi().apiSurveySendSurveyDataToEmail(param))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                    @Override
                    public void onCompleted() {
                        // The loading view shown before the request is dismissed here or in
                        // onErrorM, whichever the request ends in.
                        disMissLoadingView();
                        showMsg("发送成功");
                        finish();
                    }

                    @Override
                    public void onNext(Object o) { }

                    @Override
                    public void onErrorM(String s, Throwable e) {
                        disMissLoadingView();
                        showMsg(s);
                    }
                });
    }

}
