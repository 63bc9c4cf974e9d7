/*
 * Connects MainActivity's message check box, drawer layout and unread-count text to its fields,
 * and sends taps on the add-task view to onAddTaskClicked. The constructor finds every view under
 * the source root and throws if any id is absent. unbind reverses the binding and may run only
 * once; afterwards the activity's fields are null again.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The add-task view has no field on the activity, so this reference is what lets unbind detach
   * its listener.
   */
  private View ivAddTaskView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mainMessage = Utils.findRequiredViewAsType(source, R.id.main_message, "field 'mainMessage'", CheckBox.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.message_un_read_tv = Utils.findRequiredViewAsType(source, R.id.message_un_read_tv, "field 'message_un_read_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_task, "method 'onAddTaskClicked'");
    ivAddTaskView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one was
    // handled, so a double tap does not run onAddTaskClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTaskClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainMessage = null;
    target.drawerLayout = null;
    target.message_un_read_tv = null;

    // Removing the listener breaks the view's link to the anonymous class, which holds the
    // activity.
    ivAddTaskView.setOnClickListener(null);
    ivAddTaskView = null;
  }
}
