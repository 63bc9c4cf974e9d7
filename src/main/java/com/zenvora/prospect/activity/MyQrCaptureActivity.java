/*
 * Hosts a zxing CaptureFragment in the capture container and turns its decode callback into this
 * activity's result. Both outcomes, decoded or failed, end the screen at once through finishWith.
 * Because both use RESULT_OK, the caller tells success from failure by the result-type extra, not
 * by the result code.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

/**
 * QR scanner. Returns RESULT_OK with "result_type" (1 decoded, 2 failed) and "result_string".
 */
public class MyQrCaptureActivity extends BaseActivity {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_capture);
        // Binding must follow setContentView, because the title layout is looked up in the
        // inflated content.
        ButterKnife.bind(this);
        titleLayout.setTitle("扫一扫");
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                // Passing an empty string keeps the result-string extra present on failure, so a
                // caller reading it gets "" and not null.
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.capture_container, captureFragment).commit();
    }

    private void finishWith(int type, String result) {
        Intent intent = new Intent();
        intent.putExtra(CodeUtils.RESULT_TYPE, type);
        intent.putExtra(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
