/*
 * Stand-in for the FN platform SDK's share module: prints each call; its channel list is the
 * answer share.list (comma-separated, FNStandIn).
 */
package com.ssjj.fnsdk.core.share;

import android.app.Activity;

import com.ssjj.fnsdk.core.FNStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FNShare {
    private static final FNShare INSTANCE = new FNShare();

    public static FNShare getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        FNStandIn.print("share.init");
    }

    public List<String> getSurportList() {
        String list = FNStandIn.get("share.list", "");
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split("\\s*,\\s*")));
    }

    /**
     * Only prints its arguments and never calls either listener, so no share result ever reaches
     * the caller, unlike the SDK, whose listeners report one.
     */
    public void share(Activity activity, List<String> channels, FNShareItem item,
                      FNShareDialogListener dialogListener, FNShareListener listener) {
        FNStandIn.print("share.share", channels, item);
    }

    public void release(Activity activity) {
        FNStandIn.print("share.release");
    }
}
