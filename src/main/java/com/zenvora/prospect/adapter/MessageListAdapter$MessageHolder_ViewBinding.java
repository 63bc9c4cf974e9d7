/*
 * Wires the four text views of a message row into MessageListAdapter.MessageHolder and later lets
 * them go. The constructor finds title, content, time and unread marker by id and casts each to
 * TextView, throwing if one is missing. unbind nulls the holder reference first, so a second call
 * throws, then clears all four fields so the holder no longer keeps the row's views.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class MessageListAdapter$MessageHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.MessageHolder target;

  @UiThread
  public MessageListAdapter$MessageHolder_ViewBinding(MessageListAdapter.MessageHolder target, View source) {
    this.target = target;

    target.messageTitleTv = Utils.findRequiredViewAsType(source, R.id.message_title_tv, "field 'messageTitleTv'", TextView.class);
    target.messageContentTv = Utils.findRequiredViewAsType(source, R.id.message_content_tv, "field 'messageContentTv'", TextView.class);
    target.messageTimeTv = Utils.findRequiredViewAsType(source, R.id.message_time_tv, "field 'messageTimeTv'", TextView.class);
    target.messageUnreadTv = Utils.findRequiredViewAsType(source, R.id.message_unread_tv, "field 'messageUnreadTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.MessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTitleTv = null;
    target.messageContentTv = null;
    target.messageTimeTv = null;
    target.messageUnreadTv = null;
  }
}
