/*
 * Connects a PatrolFragment to its inflated layout. The constructor looks up each required view by
 * id in the given source view and casts it where a concrete type is needed. It stores each view in
 * the fragment's fields and attaches debounced click listeners that forward to the fragment's
 * handler methods. Several views share a handler, and one view forwards to two handlers in a row.
 * A reference to every view that received a listener is kept here so unbind can detach them later;
 * unbind may run only once, and a second call throws.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

/**
 * Implements ButterKnife's Unbinder, whose single unbind method releases everything the
 * constructor set up.
 */
public class PatrolFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses that null to reject a
   * second call.
   */
  private PatrolFragment target;

  /**
   * These fields keep each view that got a click listener, fourteen in all, so unbind can still
   * remove the listeners after it has nulled the fragment's own fields; the last one, for
   * select_mobile_device_layout, has no matching fragment field at all.
   */
  private View scanMobileDeviceLayoutView;

  private View scanCameraLayoutView;

  private View patrolTaskLocationView;

  private View scanQrIvView;

  private View feedBackEventIvView;

  private View locationChanggeLayoutView;

  private View completeTaskTvView;

  private View patrolTaskLocationSteetView;

  private View steetLocationChanggeLayoutView;

  private View showDistrctTvView;

  private View showDistrctMoreIvView;

  private View exportDataView;

  private View selectDeviceView;

  private View selectMobileDeviceLayoutView;

  @UiThread
  public PatrolFragment_ViewBinding(final PatrolFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one step; the quoted text names the
    // field in the exception message if the lookup fails.
    target.patrolTaskName = Utils.findRequiredViewAsType(source, R.id.patrol_task_name, "field 'patrolTaskName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scan_mobile_device_layout, "field 'scanMobileDeviceLayout' and method 'onScanMobileDeviceLayoutClicked'");
    target.scanMobileDeviceLayout = Utils.castView(view, R.id.scan_mobile_device_layout, "field 'scanMobileDeviceLayout'", LinearLayout.class);
    scanMobileDeviceLayoutView = view;
    // The anonymous listener holds the final target, which is why unbind must remove it;
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread
    // re-enables clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMobileDeviceLayoutClicked();
      }
    });
    // This layout and feed_back_event_iv further down both forward to onFeedBackClicked.
    view = Utils.findRequiredView(source, R.id.scan_camera_layout, "field 'scanCameraLayout' and method 'onFeedBackClicked'");
    target.scanCameraLayout = Utils.castView(view, R.id.scan_camera_layout, "field 'scanCameraLayout'", LinearLayout.class);
    scanCameraLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClicked();
      }
    });
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.mobile_device_layout = Utils.findRequiredView(source, R.id.mobile_device_layout, "field 'mobile_device_layout'");
    view = Utils.findRequiredView(source, R.id.patrol_task_location_district, "field 'patrolTaskLocation', method 'onPatrolTaskLocationClicked', and method 'onLocationChangeClicked'");
    target.patrolTaskLocation = Utils.castView(view, R.id.patrol_task_location_district, "field 'patrolTaskLocation'", TextView.class);
    patrolTaskLocationView = view;
    // Runs two handlers per click, onPatrolTaskLocationClicked first and then
    // onLocationChangeClicked; swapping the calls changes the order in which the fragment sees
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPatrolTaskLocationClicked();
        target.onLocationChangeClicked();
      }
    });
    target.patrolTaskNoData = Utils.findRequiredViewAsType(source, R.id.patrol_task_no_data, "field 'patrolTaskNoData'", LinearLayout.class);
    target.mobileDeviceRecyclerview = Utils.findRequiredViewAsType(source, R.id.mobile_device_recyclerview, "field 'mobileDeviceRecyclerview'", RecyclerView.class);
    target.feebackEventRecyclerview = Utils.findRequiredViewAsType(source, R.id.feeback_event_recyclerview, "field 'feebackEventRecyclerview'", RecyclerView.class);
    target.patrolHaseDataLayout = Utils.findRequiredViewAsType(source, R.id.patrol_hase_data_layout, "field 'patrolHaseDataLayout'", LinearLayout.class);
    // Shares onScanMobileDeviceLayoutClicked with scan_mobile_device_layout, so tapping either the
    // icon or the layout starts the same action.
    view = Utils.findRequiredView(source, R.id.scan_qr_iv, "field 'scanQrIv' and method 'onScanMobileDeviceLayoutClicked'");
    target.scanQrIv = Utils.castView(view, R.id.scan_qr_iv, "field 'scanQrIv'", ImageView.class);
    scanQrIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMobileDeviceLayoutClicked();
      }
    });
    target.no_feedback_hint_tv = Utils.findRequiredViewAsType(source, R.id.no_feedback_hint_tv, "field 'no_feedback_hint_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_back_event_iv, "field 'feedBackEventIv' and method 'onFeedBackClicked'");
    target.feedBackEventIv = Utils.castView(view, R.id.feed_back_event_iv, "field 'feedBackEventIv'", ImageView.class);
    feedBackEventIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClicked();
      }
    });
    // This layout, the street TextView and the street layout below each call only
    // onLocationChangeClicked, while the district TextView above calls it after
    // onPatrolTaskLocationClicked.
    view = Utils.findRequiredView(source, R.id.location_changge_district_layout, "field 'locationChanggeLayout' and method 'onLocationChangeClicked'");
    target.locationChanggeLayout = Utils.castView(view, R.id.location_changge_district_layout, "field 'locationChanggeLayout'", LinearLayout.class);
    locationChanggeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationChangeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_task_tv, "field 'completeTaskTv' and method 'onCompleteTaskClicked'");
    target.completeTaskTv = Utils.castView(view, R.id.complete_task_tv, "field 'completeTaskTv'", TextView.class);
    completeTaskTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteTaskClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.patrol_task_location_steet, "field 'patrolTaskLocationSteet' and method 'onLocationChangeClicked'");
    target.patrolTaskLocationSteet = Utils.castView(view, R.id.patrol_task_location_steet, "field 'patrolTaskLocationSteet'", TextView.class);
    patrolTaskLocationSteetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationChangeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.steet_location_changge_layout, "field 'steetLocationChanggeLayout' and method 'onLocationChangeClicked'");
    target.steetLocationChanggeLayout = Utils.castView(view, R.id.steet_location_changge_layout, "field 'steetLocationChanggeLayout'", LinearLayout.class);
    steetLocationChanggeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationChangeClicked();
      }
    });
    target.taskNameLayout = Utils.findRequiredViewAsType(source, R.id.task_name_layout, "field 'taskNameLayout'", LinearLayout.class);
    target.distrctLocationLayout = Utils.findRequiredViewAsType(source, R.id.distrct_location_layout, "field 'distrctLocationLayout'", LinearLayout.class);
    target.steetLocationLayout = Utils.findRequiredViewAsType(source, R.id.steet_location_layout, "field 'steetLocationLayout'", LinearLayout.class);
    target.monitorLayoutBottomDivider = Utils.findRequiredViewAsType(source, R.id.monitor_layout_bottom_divider, "field 'monitorLayoutBottomDivider'", ImageView.class);
    target.feedbackLayoutBottomDivider = Utils.findRequiredViewAsType(source, R.id.feedback_layout_bottom_divider, "field 'feedbackLayoutBottomDivider'", ImageView.class);
    // show_distrct_tv and show_distrct_more_iv below both forward to onShowDistrctClicked.
    view = Utils.findRequiredView(source, R.id.show_distrct_tv, "field 'showDistrctTv' and method 'onShowDistrctClicked'");
    target.showDistrctTv = Utils.castView(view, R.id.show_distrct_tv, "field 'showDistrctTv'", TextView.class);
    showDistrctTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowDistrctClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_distrct_more_iv, "field 'show_distrct_more_iv' and method 'onShowDistrctClicked'");
    target.show_distrct_more_iv = Utils.castView(view, R.id.show_distrct_more_iv, "field 'show_distrct_more_iv'", ImageView.class);
    showDistrctMoreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowDistrctClicked();
      }
    });
    target.hasDataTaskNameLayout = Utils.findRequiredViewAsType(source, R.id.has_data_task_name_layout, "field 'hasDataTaskNameLayout'", LinearLayout.class);
    target.noDataTaskNameLayout = Utils.findRequiredViewAsType(source, R.id.no_data_task_name_layout, "field 'noDataTaskNameLayout'", LinearLayout.class);
    target.hasDataTaskNameTv = Utils.findRequiredViewAsType(source, R.id.has_data_task_name_tv, "field 'hasDataTaskNameTv'", EditText.class);
    target.task_top_info_layout = Utils.findRequiredView(source, R.id.task_top_info_layout, "field 'task_top_info_layout'");
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    // export_data is stored without castView, so the fragment field holds it as a plain View.
    view = Utils.findRequiredView(source, R.id.export_data, "field 'exportData' and method 'onExportDataClicked'");
    target.exportData = view;
    exportDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportDataClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_device, "field 'selectDevice' and method 'onSelectDeviceClicked'");
    target.selectDevice = Utils.castView(view, R.id.select_device, "field 'selectDevice'", ImageView.class);
    selectDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectDeviceClicked();
      }
    });
    // Only a listener is attached here; no fragment field receives this view, so
    // selectMobileDeviceLayoutView is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.select_mobile_device_layout, "method 'onSelectMobileClicked'");
    selectMobileDeviceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectMobileClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind hit the null
    // check and throw instead of clearing fields twice.
    PatrolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the fragment from holding views after they are torn down;
    // fields are cleared in the same order they were bound.
    target.patrolTaskName = null;
    target.scanMobileDeviceLayout = null;
    target.scanCameraLayout = null;
    target.mobile_device_layout = null;
    target.patrolTaskLocation = null;
    target.patrolTaskNoData = null;
    target.mobileDeviceRecyclerview = null;
    target.feebackEventRecyclerview = null;
    target.patrolHaseDataLayout = null;
    target.scanQrIv = null;
    target.no_feedback_hint_tv = null;
    target.feedBackEventIv = null;
    target.locationChanggeLayout = null;
    target.completeTaskTv = null;
    target.patrolTaskLocationSteet = null;
    target.steetLocationChanggeLayout = null;
    target.taskNameLayout = null;
    target.distrctLocationLayout = null;
    target.steetLocationLayout = null;
    target.monitorLayoutBottomDivider = null;
    target.feedbackLayoutBottomDivider = null;
    target.showDistrctTv = null;
    target.show_distrct_more_iv = null;
    target.hasDataTaskNameLayout = null;
    target.noDataTaskNameLayout = null;
    target.hasDataTaskNameTv = null;
    target.task_top_info_layout = null;
    target.messageLayout = null;
    target.exportData = null;
    target.selectDevice = null;

    // Each listener captures the fragment, so it is removed from its view and the stored reference
    // dropped; otherwise the views would keep the fragment reachable through their listeners.
    scanMobileDeviceLayoutView.setOnClickListener(null);
    scanMobileDeviceLayoutView = null;
    scanCameraLayoutView.setOnClickListener(null);
    scanCameraLayoutView = null;
    patrolTaskLocationView.setOnClickListener(null);
    patrolTaskLocationView = null;
    scanQrIvView.setOnClickListener(null);
    scanQrIvView = null;
    feedBackEventIvView.setOnClickListener(null);
    feedBackEventIvView = null;
    locationChanggeLayoutView.setOnClickListener(null);
    locationChanggeLayoutView = null;
    completeTaskTvView.setOnClickListener(null);
    completeTaskTvView = null;
    patrolTaskLocationSteetView.setOnClickListener(null);
    patrolTaskLocationSteetView = null;
    steetLocationChanggeLayoutView.setOnClickListener(null);
    steetLocationChanggeLayoutView = null;
    showDistrctTvView.setOnClickListener(null);
    showDistrctTvView = null;
    showDistrctMoreIvView.setOnClickListener(null);
    showDistrctMoreIvView = null;
    exportDataView.setOnClickListener(null);
    exportDataView = null;
    selectDeviceView.setOnClickListener(null);
    selectDeviceView = null;
    selectMobileDeviceLayoutView.setOnClickListener(null);
    selectMobileDeviceLayoutView = null;
  }
}
