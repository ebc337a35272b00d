/*
 * Extracts a zip archive into dst, renaming its top-level folder to "android/". It reports
 * "OnObbUnZipFinished" to Unity with "0" when all entries succeed, "1" when any entry is rejected
 * or fails, and "2" when reading the archive fails. UnZipThread runs the work on a new thread, so
 * the callback is sent from that thread.
 */
package com.zenrivo.util;

import com.zenrivo.unity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    public static void	UnZipThread(final String srcPath, final String dstPath){
        Thread th = new Thread(new Runnable(){
            @Override
            public void run(){
                UnZip(srcPath, dstPath);
            }
        });
        th.start();
    }

    public static  void	UnZip(String src, String dst){

        System.out.println("@@@unzip srcPath="+src+",dstPath="+dst);
        String rootName = "";
        String retVal = "0";
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(src))) {
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                String fullPath = entry.getName();
                if(rootName.equals("")) {
                    // The root is taken from the first entry, e.g. "data/x.bin" gives "data/", so
                    // "data/a/b.txt" maps to "android/a/b.txt". dst is joined by plain
                    // concatenation, so it must end with a separator.
                    rootName = fullPath.substring(0, fullPath.indexOf("/")+1);
                }

                // the archive's leading top-level folder is mapped to "android/"
                String onlyPath = fullPath.startsWith(rootName) ? "android/" + fullPath.substring(rootName.length()) : fullPath;
                if (entry.isDirectory()) {
                    File dir = new File(dst + onlyPath);
                    // An entry that resolves outside the destination is skipped and marked "1",
                    // and extraction goes on.
                    if (!isInsideDestination(dst, dir)) {
                        retVal = "1";
                        continue;
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    try{
                        if (!isInsideDestination(dst, new File(dst + onlyPath))) {
                            throw new IOException("Entry is outside of the target dir: " + fullPath);
                        }
                        // Archives need not list the folders of their files, so these are made here.
                        new File(dst + onlyPath).getParentFile().mkdirs();
                        try (FileOutputStream os = new FileOutputStream(dst+onlyPath)) {
                            int len = -1;
                            byte[] buffer = new byte[1024];
                            // Copies the current entry until read returns -1, which marks the end of
                            // that entry rather than the archive.
                            while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
                                os.write(buffer, 0, len);
                            }
                        }
                    }catch(Exception e){
                        retVal = "1";
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            retVal = "2";
            e.printStackTrace();
        }finally {
            // Runs in finally, so Unity always gets a result, even after a failure.
            MainActivity.GetInstance().CallUnity("OnObbUnZipFinished", retVal);
        }

        System.out.println("@@@unzip success!");
    }

    /**
     * The base is the canonical parent of dst + "android"; e.g. "/sdcard/obb/" gives
     * "/sdcard/obb/". A target whose canonical path, after resolving "..", does not start with
     * that base returns false.
     */
    private static boolean isInsideDestination(String dst, File target) throws IOException {
        File base = new File(dst + "android").getCanonicalFile().getParentFile();
        if (base == null) {
            return false;
        }
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
}
