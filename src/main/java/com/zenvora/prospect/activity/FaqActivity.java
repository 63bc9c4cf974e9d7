/*
 * Shows a static help screen: two text views get fixed text, and Html.fromHtml turns each inline
 * font tag into a colored span.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;

public class FaqActivity extends BaseActivity {
    @BindView(R.id.zouhagn_tv)
    TextView zouhagnTv;
    @BindView(R.id.jiance_tv)
    TextView jianceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        // Only the part inside the font tag is drawn in the given color; the rest keeps the view's
        // default style.
        zouhagnTv.setText(Html.fromHtml("应用于溯源任务中，启动监测，每5秒钟完成 <font color='#50C3B4'>数据更新</font>。"));
        jianceTv.setText(Html.fromHtml("应用于设备的校准工作，每分钟完成 <font color='#50C3B4'>数据更新</font>。"));
    }


}
