/*
 * Connects TaskDetailActivity's five view fields and its two click handlers to views under a root
 * view, and undoes that link in unbind. The constructor finds each required view by id and casts
 * it to the field's type. It also keeps the back and follow views so that unbind can detach their
 * listeners; unbind may run only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  private TaskDetailActivity target;

  private View titleBackView;
  private View rightImageCollectView;

  /**
   * Uses the window's decor view as root, so the activity's content must already be set.
   */
  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used in the error message if the id is absent.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onTitleBackClicked'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession before
    // forwarding a click to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image_collect, "field 'rightImageCollect' and method 'onRightImageCollectClicked'");
    target.rightImageCollect = Utils.castView(view, R.id.right_image_collect, "field 'rightImageCollect'", ImageView.class);
    rightImageCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightImageCollectClicked();
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.rightImageCollect = null;
    target.tablayout = null;
    target.viewpager = null;
    target.taskName = null;

    // Removing the listeners drops their references to the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    rightImageCollectView.setOnClickListener(null);
    rightImageCollectView = null;
  }
}
