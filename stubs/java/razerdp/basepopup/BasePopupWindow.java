// Stand-in for BasePopup 1.x's BasePopupWindow: an android.widget.PopupWindow around the subclass's
// onCreatePopupView(), shown under an anchor or at the bottom of the activity window.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Transparent with no dimming here; BasePopup by default darkens the window behind the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public abstract View onCreatePopupView();

    public Context getContext() {
        return context;
    }

    /** The view from onCreatePopupView(), created on first use. */
    private View getContentView() {
        if (contentView == null) {
            contentView = onCreatePopupView();
            popupWindow.setContentView(contentView);
        }
        return contentView;
    }

    /** Shows the popup at the bottom of the activity window. */
    public void showPopupWindow() {
        if (!isShowing()) {
            getContentView();
            Context c = context;
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            View root = c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : contentView;
            // Always at the bottom here; BasePopup places it by its popup gravity, centered by
            // default.
            popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    /** Shows the popup below the anchor. */
    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            getContentView();
            popupWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
