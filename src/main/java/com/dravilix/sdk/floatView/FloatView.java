/*
 * The small floating "账号" button shown over the game after login; a tap reopens the login
 * dialog to switch account. Every call is safe when no button exists.
 */
package com.dravilix.sdk.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravilix.sdk.LoginControl;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.utils.Utils;

public class FloatView {

    /**
     * One shared instance, created on the first getInstance and never reset, so mView carries over
     * from one activity to the next.
     */
    private static FloatView instance;
    /**
     * The button attached to an activity's content view, or null when none is shown.
     */
    private View mView;

    public static FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    public void startFloatView(final Activity activity) {
        // Removing any earlier button first keeps at most one on screen, even when this is called
        // again from another activity.
        onDestroyFloatView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout id is looked up by name. Inflating against content with attachToRoot false
        // gives the view the parent's layout params without adding it yet.
        mView = LayoutInflater.from(activity)
                .inflate(Utils.addRInfo(activity, "layout", "dravilix_float_view"), content, false);
        mView.setOnClickListener(v -> {
            // 切换账号
            onDestroyFloatView();
            // The button is removed before login reopens, so startFloatView has to be called again
            // to bring it back.
            LoginControl.getInstance().login(activity, BaseInfo.gChannelId);
        });
        content.addView(mView);
    }

    /**
     * Hides the view but leaves it attached, so resumePop can show the same view again.
     */
    public void ondismiss() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void resumePop() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroyFloatView() {
        // The parent cast relies on the view still being in the content view where startFloatView
        // added it.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
        }
    }
}
