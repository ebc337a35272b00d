/* Issue 3, job 18: ShareManager shares with its base data and saves the QR code with its icon. */
package com.zenrivo.share;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.zenrivo.BridgeCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Installs FileImageDecoder in place of ImageDecoder's file-descriptor entry for this class.
 */
@Config(shadows = ShareTest.FileImageDecoder.class)
public class ShareTest extends BridgeCase {
    /** MediaStore.insertImage reaches an API 35 ImageDecoder entry that legacy graphics lacks. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads the descriptor through a FileInputStream and passes it to the stream form of
         * nCreate with a 4096-byte buffer; the length argument is not used.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[4096], animated, src);
        }
    }

    @Test
    public void sharesAndSavesTheQrCodeWithItsIcon() throws Exception {
        start();
        // A 10x10 PNG serves as the icon; qr.jpg is only a path, and GetShareURL writes the file.
        File icon = new File(a.getFilesDir(), "icon.png");
        File qr = new File(a.getFilesDir(), "qr.jpg");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ByteArrayOutputStream code = new ByteArrayOutputStream();
        // A Base64-encoded 200x200 PNG is the qrdata answer, and the comma list wx,qq is the
        // supported share list.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, code);
        answer("share.list", "wx,qq", "getShareUrl.qrdata", Base64.encodeToString(code.toByteArray(), Base64.DEFAULT));
        ShareManager share = new ShareManager();
        share.InitShare();
        // The comma list comes back joined by $!@.
        assertEquals("wx$!@qq", ShareManager.m_supportStr);
        // The base data is positional: uid, roleId, roleName, roleLevel, serverId, serverName,
        // callbackInfo, icon path and QR path, as the getShareUrl line below shows.
        ShareManager.SetShareBaseData("u", "r", "rn", "9", "s", "sn", "cb", icon.getPath(), qr.getPath());
        share.GetShareURL("scene", "wx");
        // The decoded QR keeps the 200-pixel width of the answered image.
        assertEquals(200, BitmapFactory.decodeFile(qr.getPath()).getWidth());
        // Legacy graphics paints nothing but records what was drawn where: a 50x50 icon at (75,75).
        String drawn = shadowOf((Bitmap) field(ShareManager.class, "m_qrBitmap").get(null)).getDescription();
        // 75 is (200 - 50) / 2, so the icon sits in the middle of the code.
        assertTrue(drawn, drawn.contains("icon.png at (75,75) with height=50 and width=50"));
        share.ShareText("t");
        share.SharePhoto("/p.png");
        ShareManager.ShareLink("c", "ti", "iu", "li");
        share.SaveImageToGallery("Zen", "q.jpg");
        ShareManager.ReleaseShare();
        // Every share line starts with the supported list and ends with these base values; fields
        // that a share type does not use are null.
        String who = ", uid=u, roleId=r, roleName=rn, serverId=s}]";
        assertEquals(asList("share.init []",
                "invoke.getShareUrl [{uid=u, roleId=r, roleName=rn, callbackInfo=cb, serverName=sn, roleLevel=9, serverId=s}]",
                "share.share [[wx, qq], {type=text, text=t, title=null, imgUrl=null, imgPath=null, link=null" + who,
                "share.share [[wx, qq], {type=image, text=null, title=null, imgUrl=null, imgPath=/p.png, link=null" + who,
                "share.share [[wx, qq], {type=link, text=c, title=ti, imgUrl=iu, imgPath=null, link=li" + who,
                "share.release []"), fnLines());
        // SaveImageToGallery writes under external storage with the given folder and name, and the
        // saved image keeps its 200-pixel height. The last broadcast carries the saved file's URI.
        File saved = new File(Environment.getExternalStorageDirectory(), "Zen/q.jpg");
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getHeight());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());
    }
}
