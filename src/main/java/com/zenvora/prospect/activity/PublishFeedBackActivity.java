/*
 * Screen for sending a text feedback entry. It shows a live character count as the user types. On
 * submit it rejects blank text, posts the text under the key detail through the feedback API, and
 * closes itself once the request completes. A loading view covers the request and is dismissed on
 * either completion or error; on error the message is shown and the screen stays open.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PublishFeedBackActivity extends BaseActivity{
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.text_count)
    TextView textCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_feedback);
        // Binding must follow setContentView so the annotated views exist in the hierarchy when
        // they are looked up.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the full current text rather than s; for example, 15 typed characters
                    // show (15/200). The 200 appears only as text in the label.
                    textCount.setText("("+contentTv.getText().toString().length()+"/200)");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.submit_tv)
    public void onSubmitClicked() {
        String detail = contentTv.getText().toString();
        // isBlank rejects empty and whitespace-only text, so no request is made and a prompt
        // asking for feedback content is shown instead.
        if (StringUtils.isBlank(detail)) {
            showMsg("请输入反馈内容");
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("detail", detail);
        showLoadingView();
        flatResult(ApiClient.getApi().appfeedbackAddFeedback(params))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                    @Override
                    public void onCompleted() {
                        // Reached only on success; the activity shows a success message and
                        // finishes.
                        disMissLoadingView();
                        showMsg("反馈成功");
                        finish();
                    }

                    @Override
                    public void onNext(Object s) {

                }

                    @Override
                    public void onErrorM(String s, Throwable e) {
                        // Leaves the screen open so the user can retry; s is the message the API
                        // client passes for this error.
                        disMissLoadingView();
                        showMsg(s);
                    }
                });


    }

}
