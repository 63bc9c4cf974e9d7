/*
 * Builds a divider decoration entirely through DefaultDecoration, passing the context and
 * orientation unchanged.
 */
package com.chen.library.decoration;

import android.content.Context;

/**
 *
 * CommenLineDecoration:公共的分割线
 */

public class CommenLineDecoration extends DefaultDecoration {
    public CommenLineDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
