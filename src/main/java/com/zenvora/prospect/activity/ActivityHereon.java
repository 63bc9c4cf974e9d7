/*
 * Shows the About Us screen. onCreate binds the views and then fills them from the environment
 * configuration saved in preferences. When no configuration is stored, the screen falls back to a
 * fixed introduction text. When a configuration exists, the logo and QR code images are loaded
 * only if their URLs are non-empty, and each image view is hidden when its URL is empty.
 */
package com.zenvora.prospect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.utils.ImageLoadUtils;
import com.zenvora.prospect.utils.PreferencesUtils;

/**
 *
 * ActivityHereon:<br>
 * 关于我们<br>
 */

public class ActivityHereon extends BaseActivity {


    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.edit_text)
    TextView editText;
    @BindView(R.id.about_bottom_bg)
    ImageView aboutBottomBg;
    @BindView(R.id.qr_iv)
    ImageView qrIv;
    /**
     * Fallback introduction shown only when no environment configuration is stored; full-width
     * spaces start each paragraph.
     */
    public static final String TEXT = "　　绿野是一家跨行业跨专业的创新型科技公司，将物联网、大数据、人工智能技术应用到环境和健康领域。绿野拥有一流的院校资源，如清华大学；领先的技术资源，如第四范式；权威的行业资源，如中电数据；顶级的国际资源，如微软。绿野整合众多优势资源，将创新科技血液注入健康环境领域，为行业带来新动力。\n" +
            "　　绿野在环境领域已有成功的优质案例。2016年，绿野承建的济宁市网格化空气质量监测系统，助力济宁空气质量实现由倒数第一到正数第一的成功逆袭，成为全国标杆项目。2017年，绿野承建的成都市大气污染网格化监测系统，助力成都顺利完成全年考核指标，得到了四川省环保厅的高度认可。公司始终致力于“将科研成果转化成社会发展动力，满足百姓对蓝天的渴望。”\n" +
            "　　绿野是一个有理想有激情的团队，我们希望凝聚更多的优秀人才，用创新的技术和模式达成我们的使命：“改善环境质量，营造健康生活”!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because it writes into the bound views.
        updateEnvironmentConfig();
    }

    private void updateEnvironmentConfig(){
        EnvironmentConfig environmentConfig = PreferencesUtils
                .getEnvironmentConfig();

        // A stored configuration replaces the fallback text completely, even if its about-us text
        // is empty.
        if(environmentConfig != null){
            editText.setText(environmentConfig.getAboutUsTxt());
            if(!TextUtils.isEmpty(environmentConfig.getCompanyLogo())){
                ImageLoadUtils.loadEnvironmentImage(getContext(),environmentConfig.getCompanyLogo(),aboutBottomBg);
            }
            if(!TextUtils.isEmpty(environmentConfig.getQrCode())){
                ImageLoadUtils.loadEnvironmentImage(getContext(),environmentConfig.getQrCode(),qrIv);
            }
            // Visibility follows the same emptiness check as the load above, so a view is never
            // shown without a requested image.
            qrIv.setVisibility(TextUtils.isEmpty(environmentConfig.getQrCode()) ? View.GONE:View.VISIBLE);
            aboutBottomBg.setVisibility(TextUtils.isEmpty(environmentConfig.getCompanyLogo()) ? View.GONE:View.VISIBLE);

        }else {
            editText.setText(TEXT);
        }

    }
}
