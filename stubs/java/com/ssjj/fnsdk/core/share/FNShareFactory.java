/*
 * Stand-in for the FN platform SDK's share item factory.
 */
package com.ssjj.fnsdk.core.share;

public class FNShareFactory {
    public static FNShareItem createText(String text) {
        FNShareItem item = new FNShareItem();
        item.type = "text";
        item.text = text;
        return item;
    }

    public static FNShareItem createImage(String imgPath) {
        FNShareItem item = new FNShareItem();
        item.type = "image";
        item.imgPath = imgPath;
        return item;
    }

    public static FNShareItem createLink(String content, String title, String imgUrl, String link) {
        FNShareItem item = new FNShareItem();
        item.type = "link";
        item.text = content;
        item.title = title;
        item.imgUrl = imgUrl;
        item.link = link;
        return item;
    }
}
