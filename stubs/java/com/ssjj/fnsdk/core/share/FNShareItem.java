/*
 * Stand-in for the FN platform SDK's share item: what is shared and by whom.
 */
package com.ssjj.fnsdk.core.share;

public class FNShareItem {
    public String type;
    public String text;
    public String title;
    public String imgUrl;
    public String imgPath;
    public String link;
    public String shareTo;
    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String shareScene;
    public String action;

    @Override
    public String toString() {
        return "{type=" + type + ", text=" + text + ", title=" + title + ", imgUrl=" + imgUrl
                + ", imgPath=" + imgPath + ", link=" + link + ", uid=" + uid + ", roleId=" + roleId
                + ", roleName=" + roleName + ", serverId=" + serverId + "}";
    }
}
