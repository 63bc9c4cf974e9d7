/*
 * Lists Message items in a single row type built from item_message. The base adapter asks
 * onCreateViewHolderM for a MessageHolder per row and passes each item to its onBindViewHolder,
 * which copies title, content and push time into text views and sets the unread marker's
 * visibility.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.Message;

import java.util.List;

/**
 * Message rows: title, content, push time and a dot while unread.
 */
public class MessageListAdapter extends BaseAdapterRecylerView<Message> {

    public MessageListAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }

    class MessageHolder extends BaseViewHolder<Message> {
        @BindView(R.id.message_title_tv)
        TextView messageTitleTv;
        @BindView(R.id.message_content_tv)
        TextView messageContentTv;
        @BindView(R.id.message_time_tv)
        TextView messageTimeTv;
        @BindView(R.id.message_unread_tv)
        TextView messageUnreadTv;

        public MessageHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(Message data) {
            messageTitleTv.setText(data.getTitle());
            messageContentTv.setText(data.getContent());
            messageTimeTv.setText(data.getPushTime());
            // read is 1 once the message has been read.
            messageUnreadTv.setVisibility(data.getRead() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
