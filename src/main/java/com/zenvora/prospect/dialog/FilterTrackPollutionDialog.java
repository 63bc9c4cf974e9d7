/*
 * Shows a dialog with four checkboxes, each tied to one string code ("3" to "6") in a set that
 * persists between openings. Opening the dialog sets each box from the set. The filter button
 * rewrites the set from the boxes, and the clear button empties it; both then hand that same set
 * instance to the listener. Because show() restores the boxes from the set, ticks the user never
 * submitted are dropped on the next opening.
 */
package com.zenvora.prospect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvora.prospect.R;

import java.util.HashSet;
import java.util.Set;

public class FilterTrackPollutionDialog extends Dialog{

    /**
     * Holds only the codes "3" to "6". The listener and getFilterList receive this same live
     * instance, so later edits here show through to them.
     */
    private Set<String> filterList = new HashSet<>();
    onFilterLisenter onFilterLisenter;
    @BindView(R.id.level1)
    CheckBox level1;
    @BindView(R.id.level2)
    CheckBox level2;
    @BindView(R.id.level3)
    CheckBox level3;
    @BindView(R.id.level4)
    CheckBox level4;

    public Set<String> getFilterList() {
        return filterList;
    }

    public FilterTrackPollutionDialog(
            @NonNull Context context,
            onFilterLisenter onFilterLisenter) {
        super(context, R.style.custom_dialog2);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_track_filter_level, null, false);
        setContentView(view);
        // Binding must follow setContentView and happen in the constructor, because show() reads
        // the checkbox fields.
        ButterKnife.bind(this, view);
        this.onFilterLisenter = onFilterLisenter;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // Restores the boxes from the set; for example, a set of {"4"} leaves only level2 checked.
        level1.setChecked(filterList.contains("3"));
        level2.setChecked(filterList.contains("4"));
        level3.setChecked(filterList.contains("5"));
        level4.setChecked(filterList.contains("6"));
    }

    @OnClick(R.id.clear_filter)
    public void onClearFilterClicked() {
        // The boxes are not unchecked here; the next show() clears them from the now empty set.
        filterList.clear();
        if (this.onFilterLisenter!=null){
            onFilterLisenter.onCheck(filterList);
        }
    }

    @OnClick(R.id.filter_bt)
    public void onFilterBtClicked() {
        if (level1.isChecked()){
            filterList.add("3");
        }
        else{
            filterList.remove("3");
        }

        if (level2.isChecked()){
            filterList.add("4");
        }
        else{
            filterList.remove("4");
        }

        if (level3.isChecked()){
            filterList.add("5");
        }
        else{
            filterList.remove("5");
        }

        if (level4.isChecked()){
            filterList.add("6");
        }
        else{
            filterList.remove("6");
        }
        if (this.onFilterLisenter!=null){
            onFilterLisenter.onCheck(filterList);
        }
    }

    public interface onFilterLisenter{
        void onCheck(Set<String> set);
    }
}
