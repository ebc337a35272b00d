/*
 * Connects the Unity game to the FN SDK sharing module. It stores player and server values, asks
 * the SDK for a share URL with QR data, draws the QR code (with an optional centered icon) to a
 * JPEG and the gallery, and shares text, images or links. InitShare must run first: it creates the
 * listeners, reads the separator from MainActivity and builds the channel list that every share
 * call passes to FNShare. SetShareBaseData must run before GetShareURL or any share, since both
 * read its static fields. All state is static, so instance methods share it across every
 * ShareManager object.
 */
package com.zenrivo.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.zenrivo.unity.MainActivity;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.share.FNShare;
import com.ssjj.fnsdk.core.share.FNShareDialogListener;
import com.ssjj.fnsdk.core.share.FNShareFactory;
import com.ssjj.fnsdk.core.share.FNShareItem;
import com.ssjj.fnsdk.core.share.FNShareListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareManager
{
    public static FNShareListener m_shareListener = null;
    public static FNShareDialogListener m_shareDialogListener = null;
    /**
     * Last bitmap built by CreateQRCode; SaveImageToGallery writes this one out, so a QR code must
     * have been created first.
     */
    private static Bitmap m_qrBitmap;

    /**
     * Set together by SetShareBaseData; ResetItem copies uid, roleId, roleName and serverId into
     * every share item, and GetShareURL sends all seven.
     */
    private static String m_uid;
    private static String m_roleId;
    private static String m_roleName;
    private static String m_roleLevel;
    private static String m_serverId;
    private static String m_serverName;
    private static String m_callbackInfo;

    /**
     * Icon file drawn over the QR code and the JPEG path it is saved to, both read in the
     * GetShareURL callback.
     */
    private static String m_destIconPath;
    private static String m_destQRCodePath;

    /**
     * Channels reported by FNShare, filled by InitSupportList and passed as is to each share call.
     */
    public static List<String> m_supportList;
    /**
     * The same channels joined by m_separator, e.g. ["a","b"] with separator "|" gives "a|b".
     */
    public static String m_supportStr = "";
    public static String m_separator = "";

    /**
     * The default logo box is a quarter of the QR code's width and height.
     */
    public static Bitmap	AddQRCodeIcon(Bitmap qrcodeBitmap, Bitmap logoBitmap){
        return AddQRCodeIcon(qrcodeBitmap, logoBitmap, 0.25F);
    }

    /**
     * Returns null for a null QR code and the input object itself for a null logo or a logoPercent
     * outside (0, 1]. Otherwise it draws onto a mutable ARGB_8888 copy, so the input bitmap is not
     * changed. Example: a 200x200 code at 0.25 gives a 50x50 box with left = (200-50)/2 = 75 and
     * right = 125, and the same vertically.
     */
    public static Bitmap	AddQRCodeIcon(Bitmap qrcodeBitmap, Bitmap logoBitmap, float logoPercent)	{
        if(qrcodeBitmap == null){
            return null;
        }
        if(logoBitmap == null){
            return qrcodeBitmap;
        }
        if(logoPercent<=0.0f||logoPercent>1.0f){
            return qrcodeBitmap;
        }
        Bitmap bmpOriginal = qrcodeBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cv = new Canvas(bmpOriginal);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int w = bmpOriginal.getWidth();
        int h = bmpOriginal.getHeight();
        int w_temp = (int)(w*logoPercent);
        int h_temp = (int)(h*logoPercent);
        // src spans the whole logo, so drawBitmap scales it into dst and stretches it if the
        // aspect ratios differ.
        Rect src = new Rect();
        src.left = 0;
        src.right = logoBitmap.getWidth();
        src.top = 0;
        src.bottom = logoBitmap.getHeight();
        Rect dst = new Rect();
        dst.left = (w-w_temp)/2;
        dst.right = dst.left+w_temp;
        dst.top = (h-h_temp)/2;
        dst.bottom = dst.top+h_temp;
        cv.drawBitmap(logoBitmap, src, dst, paint);
        cv.save();
        cv.restore();
        return bmpOriginal;
    }

    /**
     * Returns null when the bytes decode but form no readable image. Malformed Base64 makes
     * Base64.decode throw.
     */
    public static Bitmap	Base64ToBitmap(String strBase64){
        byte[] imageBytes = Base64.decode(strBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    public static void InitShareDialogListener(){
        m_shareDialogListener = new FNShareDialogListener(){
            public void onClickShareTo(String shareTo, FNShareItem item)
            {
            }

            public void onShowSucc(FNShareItem item)
            {
            }

            public void onShowFail(FNShareItem item, String msg)
            {
            }

            public void onCancel(FNShareItem item)
            {
            }
        };
    }

    public static void InitShareListener(){
        m_shareListener = new FNShareListener(){
            public void onSucceed(FNShareItem item){
                String shareTo = item.shareTo;
            }

            public void onFail(FNShareItem item, String msg){
                String shareTo = item.shareTo;
            }

            public void onCancel(FNShareItem item){
                String shareTo = item.shareTo;
            }
        };
    }

    /**
     * Puts m_separator only between entries. m_separator must already be set, which InitShare does
     * before calling this.
     */
    public static void InitSupportList(){
        m_supportList = FNShare.getInstance().getSurportList();
        for(int i=0; i<m_supportList.size(); i++){
            if(m_supportStr.equals("")){
                m_supportStr += m_supportList.get(i);
            }else{
                m_supportStr += m_separator + m_supportList.get(i);
            }
        }
    }

    public static void ReleaseShare(){
        FNShare.getInstance().release(UnityPlayer.currentActivity);
    }

    /**
     * Overwrites the item's identity fields with the stored values and blanks shareScene and
     * action. Every share method calls it just before FNShare.share.
     */
    public static void ResetItem(FNShareItem item){
        item.uid = m_uid;
        item.roleId = m_roleId;
        item.roleName = m_roleName;
        item.serverId = m_serverId;
        item.shareScene = "";
        item.action = "";
    }

    /**
     * Only stores the values. Call it again when the player or server changes, or later shares
     * carry the old data.
     */
    public static void SetShareBaseData(String uid, String roleId, String roleName, String roleLevel, String serverId, String serverName, String callbackInfo, String destIcon, String destQRCode){
        m_uid = uid;
        m_roleId = roleId;
        m_roleName = roleName;
        m_roleLevel = roleLevel;
        m_serverId = serverId;
        m_serverName = serverName;
        m_callbackInfo = callbackInfo;
        m_destIconPath = destIcon;
        m_destQRCodePath = destQRCode;
    }

    /**
     * The listeners passed here are null unless InitShare has run.
     */
    public static void ShareLink(String content, String title, String imgUrl, String link){
        FNShareItem item = FNShareFactory.createLink(content, title, imgUrl, link);
        ResetItem(item);
        FNShare.getInstance().share(UnityPlayer.currentActivity, m_supportList, item, m_shareDialogListener, m_shareListener);
    }

    /**
     * If the icon file cannot be decoded, decodeFile returns null and the plain QR code is saved.
     * The image is written as a quality-100 JPEG. A FileNotFoundException on destFile is an
     * IOException, so it returns before m_qrBitmap is updated.
     */
    public void CreateQRCode(String base64Str, int qrWidth, int qrHeight, String iconPath, String destFile){
        Bitmap bmpQRCode;
        Bitmap bmpIcon;
        try {
            bmpQRCode = Base64ToBitmap(base64Str);
            bmpIcon = BitmapFactory.decodeFile(iconPath);
            if(bmpIcon != null){
                bmpQRCode = AddQRCodeIcon(bmpQRCode, bmpIcon);
            }
            if(bmpQRCode != null){
                try (FileOutputStream out = new FileOutputStream(destFile)) {
                    if(bmpQRCode.compress(Bitmap.CompressFormat.JPEG, 100, out)){

                    }
                }
            }
            m_qrBitmap = bmpQRCode;
        }catch(IOException e){
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sends the seven stored values to the SDK's "getShareUrl" action. Only a callback code of 0
     * is handled; it rebuilds the QR image from "qrdata" using the icon and destination paths from
     * SetShareBaseData.
     */
    public void	GetShareURL(String shareScene, String shareTo){
        SsjjFNParams params = new SsjjFNParams();
        params.add("uid", m_uid);
        params.add("roleId", m_roleId);
        params.add("roleName", m_roleName);
        params.add("roleLevel", m_roleLevel);
        params.add("serverId", m_serverId);
        params.add("serverName", m_serverName);
        params.add("callbackInfo", m_callbackInfo);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getShareUrl", params, new SsjjFNListener(){
            public void onCallback(int code, String status, SsjjFNParams para) {
                if(code==0) {
                    String imgURL = para.get("url");
                    String qrdata = para.get("qrdata");
                    String fullurl = para.get("fullurl");
                    String iconurl = para.get("iconurl");
                    String title = para.get("title");
                    String desc = para.get("desc");

                    //将二维码图片保存。
                    CreateQRCode(qrdata, 165, 165, m_destIconPath, m_destQRCodePath);
                    String result = imgURL+m_separator+fullurl+m_separator+iconurl+m_separator+title+m_separator+desc;
                }
            }
        });
    }

    /**
     * The order matters: the separator must be set before InitSupportList joins the channels, and
     * FNShare.init runs before its channel list is read.
     */
    public void	InitShare(){
        InitShareListener();
        InitShareDialogListener();
        m_separator = MainActivity.GetInstance().GetParamAndParamSeparator();
        FNShare fnShare = FNShare.getInstance();
        fnShare.init(UnityPlayer.currentActivity);
        InitSupportList();
    }

    /**
     * Creates galleryPath under external storage with mkdir, which makes only one level. It then
     * writes m_qrBitmap as a JPEG, inserts the file into MediaStore and broadcasts a media scan. A
     * failed write is printed and ends the call. A null m_qrBitmap throws outside the catch blocks.
     */
    public void	SaveImageToGallery(String galleryPath, String imgFileName){
        File standGalleryPath = Environment.getExternalStorageDirectory();
        File dirFile = new File(standGalleryPath, galleryPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File file = new File(dirFile, imgFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            m_qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), file.getAbsolutePath(), imgFileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * imgPath goes straight to FNShareFactory.createImage, so it must name an image the SDK can
     * read.
     */
    public void	SharePhoto(String imgPath){
        FNShareItem item = FNShareFactory.createImage(imgPath);
        ResetItem(item);
        FNShare.getInstance().share(UnityPlayer.currentActivity, m_supportList, item, m_shareDialogListener , m_shareListener);
    }

    /**
     * Uses the same identity reset and listeners as the other share calls.
     */
    public void	ShareText(String text){
        FNShareItem item = FNShareFactory.createText(text);
        ResetItem(item);
        FNShare.getInstance().share(UnityPlayer.currentActivity, m_supportList, item, m_shareDialogListener , m_shareListener);
    }
}
