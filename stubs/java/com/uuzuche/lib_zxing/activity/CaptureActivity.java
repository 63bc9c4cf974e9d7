// Stand-in for lib_zxing's CaptureActivity: hosts the CaptureFragment and returns its result as "result_type"/"result_string" extras.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class CaptureActivity extends FragmentActivity {

    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            finishWith(new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                    .putExtra(CodeUtils.RESULT_STRING, result));
        }

        @Override
        public void onAnalyzeFailed() {
            finishWith(new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                    .putExtra(CodeUtils.RESULT_STRING, ""));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment goes straight into the content view and is reused after the activity is
        // recreated, while the library's activity inflates its own layout and container for it.
        CaptureFragment fragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        fragment.setAnalyzeCallback(analyzeCallback);
    }

    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
