/*
 * Binds EditFeedBackEventActivity's annotated fields to views found under a root view, and routes
 * clicks on both area labels to onAreaClicked. The one-argument constructor uses the window's
 * decor view as the root. Each lookup fails with the quoted field description when the id is
 * missing or the view has the wrong type. unbind nulls every bound field, detaches the two click
 * listeners, and may be called only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.PollutionTypeGroupView;
import com.zenvora.prospect.views.TitleLayout;

public class EditFeedBackEventActivity_ViewBinding implements Unbinder {
    private EditFeedBackEventActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View view2131755221;
    private View view2131755222;

    @UiThread
    public EditFeedBackEventActivity_ViewBinding(EditFeedBackEventActivity target) {
        // Delegates with the window's decor view, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditFeedBackEventActivity_ViewBinding(final EditFeedBackEventActivity target, View source) {
        this.target = target;

        View view;
        // The view is looked up once and then both cast to the field type and given the click
        // handler.
        view = Utils.findRequiredView(source, R.id.area_district, "field 'areaDistrict' and method 'onAreaClicked'");
        target.areaDistrict = Utils.castView(view, R.id.area_district, "field 'areaDistrict'", TextView.class);
        view2131755221 = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start the
        // picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAreaClicked();
            }
        });
        target.editDescireption = Utils.findRequiredViewAsType(source, R.id.edit_descireption, "field 'editDescireption'", EditText.class);
        target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", EditText.class);
        target.normalRb = Utils.findRequiredViewAsType(source, R.id.normal_rb, "field 'normalRb'", RadioButton.class);
        target.exceptionRb = Utils.findRequiredViewAsType(source, R.id.exception_rb, "field 'exceptionRb'", RadioButton.class);
        target.radigourp = Utils.findRequiredViewAsType(source, R.id.radigourp, "field 'radigourp'", RadioGroup.class);
        target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", TextView.class);
        target.fragmentFileUpdaload = Utils.findRequiredViewAsType(source, R.id.fragment_file_updaload, "field 'fragmentFileUpdaload'", FrameLayout.class);
        target.tilteLayout = Utils.findRequiredViewAsType(source, R.id.tilte_layout, "field 'tilteLayout'", TitleLayout.class);
        // The street label gets the same lookup and handler as the district label, so both open
        // the picker.
        view = Utils.findRequiredView(source, R.id.area_steet, "field 'areaSteet' and method 'onAreaClicked'");
        target.areaSteet = Utils.castView(view, R.id.area_steet, "field 'areaSteet'", TextView.class);
        view2131755222 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAreaClicked();
            }
        });
        target.pollutionTypeGroupview = Utils.findRequiredViewAsType(source, R.id.pollution_type_groupview, "field 'pollutionTypeGroupview'", PollutionTypeGroupView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFeedBackEventActivity target = this.target;
        // A second call throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.areaDistrict = null;
        target.editDescireption = null;
        target.editAddress = null;
        target.normalRb = null;
        target.exceptionRb = null;
        target.radigourp = null;
        target.editContent = null;
        target.fragmentFileUpdaload = null;
        target.tilteLayout = null;
        target.areaSteet = null;
        target.pollutionTypeGroupview = null;

        // Clearing the listeners drops the views' references back to the activity through the
        // anonymous handlers.
        view2131755221.setOnClickListener(null);
        view2131755221 = null;
        view2131755222.setOnClickListener(null);
        view2131755222 = null;
    }
}
