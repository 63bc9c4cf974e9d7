/*
 * Title bar that inflates title_layout into itself and fills its title, right text and right image
 * from TitleLayout styleable attributes. By default the back view is shown and calls onBackPressed
 * on the hosting Activity. Setting the back attribute to false makes it invisible while keeping
 * its space. Callers can later replace the back and right-side click handlers.
 */
package com.zenvora.prospect.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.prospect.R;

/**
 * 标题
 * @see com.zenvora.prospect.R.styleable#TitleLayout
 */
public class TitleLayout extends LinearLayout{

    /**
     * Read from styleable index 1 and defaulting to true; it is only assigned partway through the
     * constructor.
     */
    private final boolean canBack;
    private TextView titleTxtView;
    private final View rightLayout;
    private ImageView rightImage;
    private final TextView rightText;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.title_layout, this);
        // canBack still holds false at this point, so this call hides the back view. The call at
        // the end of the constructor applies the attribute value.
        initBack();
        titleTxtView = findViewById(R.id.title);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
        rightText = findViewById(R.id.right_text);

        // The raw indexes 0 to 3 must match the order of entries in the TitleLayout styleable
        // array: title, back flag, right image, right text.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleTxtView.setText(ta.getString(0));
        // A missing attribute gives null here, which leaves the text view empty.
        rightText.setText(ta.getString(3));
        rightImage.setImageDrawable(ta.getDrawable(2));
        canBack = ta.getBoolean(1, true);
        ta.recycle();
        // The default title background is applied only when XML or style supplied none.
        if (getBackground() == null) setBackgroundResource(R.drawable.main_title);
        initBack();
    }

    public void setTitle(String title){
        titleTxtView.setText(title);
    }

    public void setOnRighOnclickListener(OnClickListener onclickListener){
        rightLayout.setOnClickListener(onclickListener);
    }

    /**
     * Replaces the default back handling. It does nothing if the inflated layout has no title_back
     * view, and a hidden back view stays invisible.
     */
    public void setOnBackOnclickListener(OnClickListener onclickListener){
        View backView = findViewById(R.id.title_back);
        if(backView != null){
            backView.setOnClickListener(onclickListener);
        }
    }

    private void initBack(){
        View backView = findViewById(R.id.title_back);
        if(backView != null){
            if(canBack){
                backView.setVisibility(VISIBLE);
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = getContext();
                        // When the view is not directly hosted by an Activity context, tapping
                        // back does nothing.
                        if(context instanceof Activity){
                            ((Activity) context).onBackPressed();
                        }
                    }
                });
            }else{
                // INVISIBLE rather than GONE keeps the back view's space in the layout.
                backView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
