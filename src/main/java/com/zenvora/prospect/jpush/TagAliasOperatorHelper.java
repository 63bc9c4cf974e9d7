/*
 * Runs JPush tag and alias calls, one shared instance for the app. Each call gets the next
 * sequence number, and its bean is stored under that number before JPush is asked. JPush reports
 * results by sequence, and the entry stays in the map until remove is called with it.
 */
package com.zenvora.prospect.jpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands tag and alias operations to JPush, each under a new sequence number, and keeps every
 * pending operation by its sequence until the caller removes it.
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_SET = 3;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private final Map<Integer, TagAliasBean> actions = new HashMap<>();
    /**
     * Starts at 0 and is only changed under the instance lock, so every operation gets a distinct,
     * increasing number.
     */
    private int sequence;

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the operation and returns its sequence number.
     */
    public synchronized int handleAction(Context context, TagAliasBean bean) {
        // Pre-increment, so the first operation is 1 and 0 is never used.
        int seq = ++sequence;
        actions.put(seq, bean);
        if (bean.action == ACTION_ADD) {
            JPushInterface.addTags(context, seq, bean.tags);
        } else if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteTags(context, seq, bean.tags);
        } else {
            JPushInterface.setAlias(context, seq, bean.alias);
        }
        return seq;
    }

    public synchronized void remove(int sequence) {
        actions.remove(sequence);
    }

    public static class TagAliasBean {
        final int action;
        final Set<String> tags;
        final String alias;

        public TagAliasBean(int action, Set<String> tags, String alias) {
            this.action = action;
            this.tags = tags;
            this.alias = alias;
        }
    }
}
