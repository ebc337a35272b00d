/*
 * The channel's share of role data. This project holds no channel adapter, so the data is only
 * logged.
 */
package com.dravilix.gather.plugin;

import com.dravilix.gather.UserExtraData;
import com.dravilix.sdk.utils.LogUtil;

public class UserPlugin {

    private static UserPlugin instance;

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public void submitExtraData(UserExtraData data) {
        LogUtil.i("UserPlugin submitExtraData: dataType=" + data.getDataType() + " roleID="
                + data.getRoleID() + " roleName=" + data.getRoleName());
    }
}
