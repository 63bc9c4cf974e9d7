/*
 * Binds the six text views of a feedback-event row inside the holder's item view: title, type,
 * address, person, time and action. The root passed in is the item view, because a holder has no
 * window of its own. Any missing id throws during construction. unbind nulls all six fields and
 * throws IllegalStateException once the binding is already cleared.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FeedBackEventAdapter$EventHolder_ViewBinding implements Unbinder {
  private FeedBackEventAdapter.EventHolder target;

  @UiThread
  public FeedBackEventAdapter$EventHolder_ViewBinding(FeedBackEventAdapter.EventHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the type, so a view with one of these ids that is not a
    // TextView fails here as well.
    target.eventTitleTv = Utils.findRequiredViewAsType(source, R.id.event_title_tv, "field 'eventTitleTv'", TextView.class);
    target.eventTypeTv = Utils.findRequiredViewAsType(source, R.id.event_type_tv, "field 'eventTypeTv'", TextView.class);
    target.eventAddressTv = Utils.findRequiredViewAsType(source, R.id.event_address_tv, "field 'eventAddressTv'", TextView.class);
    target.eventPersonTv = Utils.findRequiredViewAsType(source, R.id.event_person_tv, "field 'eventPersonTv'", TextView.class);
    target.eventTimeTv = Utils.findRequiredViewAsType(source, R.id.event_time_tv, "field 'eventTimeTv'", TextView.class);
    target.eventActionTv = Utils.findRequiredViewAsType(source, R.id.event_action_tv, "field 'eventActionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackEventAdapter.EventHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a later call fails at the check above rather than reaching the
    // fields again.
    this.target = null;

    target.eventTitleTv = null;
    target.eventTypeTv = null;
    target.eventAddressTv = null;
    target.eventPersonTv = null;
    target.eventTimeTv = null;
    target.eventActionTv = null;
  }
}
