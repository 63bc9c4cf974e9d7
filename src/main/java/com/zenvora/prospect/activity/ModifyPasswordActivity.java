/*
 * Lets the user change the password. The three fields are checked in order and the first failure
 * shows a message and stops; when all pass, the old and new passwords are sent to the API.
 * Completion shows a success message and closes the screen, while an error shows its message and
 * keeps the screen open.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {
    @BindView(R.id.old_password_et)
    EditText oldPasswordEt;
    @BindView(R.id.new_password_et)
    EditText newPasswordEt;
    @BindView(R.id.confirm_password_et)
    EditText confirmPasswordEt;
    @BindView(R.id.submit)
    TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
    }

    @OnClick(R.id.submit)
    public void onSubmitClicked() {
        // Values are not trimmed, so spaces count as characters and are compared as typed.
        String oldPassword = oldPasswordEt.getText().toString();
        String newPassword = newPasswordEt.getText().toString();
        String confirmPassword = confirmPasswordEt.getText().toString();
        // The order of checks decides which message appears; for example, with both old and new
        // fields empty, only the first message is shown.
        if (TextUtils.isEmpty(oldPassword)){
            showMsg("请输入原密码");
        }else if (TextUtils.isEmpty(newPassword)){
            showMsg("请输入新密码");
        }else if (TextUtils.isEmpty(confirmPassword)){
            showMsg("请输入确认密码");
        }else if (!newPassword.equals(confirmPassword)){
            showMsg("两次输入的密码不一致");
        }else {
            HashMap<String,Object> requestData = new HashMap<>();
            // Only the old and new values are sent, under "password" and "newpassword"; the
            // confirmation value stays local.
            requestData.put("password",oldPassword);
            requestData.put("newpassword",newPassword);
            showLoadingView();
            flatResult(ApiClient.getApi().apiSurveyauthSetPassWord(requestData)).subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                @Override
                public void onErrorM(String msg, Throwable e) {
                    disMissLoadingView();
                    showMsg(msg);
                }

                @Override
                public void onCompleted() {
                    disMissLoadingView();
                    showMsg("修改成功");
                    finish();
                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
    }
}
