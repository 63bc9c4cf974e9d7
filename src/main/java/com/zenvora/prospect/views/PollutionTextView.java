/*
 * TextView whose displayed text is always passed through StrUtils.getFirstApiSpanStringWhile, both
 * for text already set when the three-argument constructor runs and for every later setText call
 * that reaches this override.
 */
package com.zenvora.prospect.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvora.prospect.utils.StrUtils;

/**
 * 给text使用的textview
 */
public class PollutionTextView extends AppCompatTextView{

    public PollutionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PollutionTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String text = getText().toString();
        setText(StrUtils.getFirstApiSpanStringWhile(text));
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text skips the helper and goes straight to the superclass.
        if(text != null){
            text = StrUtils.getFirstApiSpanStringWhile(text.toString());
        }
        super.setText(text, type);
    }

}
