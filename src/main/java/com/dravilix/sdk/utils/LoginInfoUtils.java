/*
 * Keeps the accounts used on this device in a file on external storage (account = password).
 */
package com.dravilix.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class LoginInfoUtils {

    /**
     * The properties file sits in the app's external files directory.
     */
    private static final String FILE_NAME = "dravilix_accounts.properties";

    /**
     * Loads the existing file first so earlier accounts survive, then sets this account's password
     * (replacing any earlier one for the same account) and rewrites the whole file.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password) {
        File file = new File(context.getExternalFilesDir(null), FILE_NAME);
        Properties accounts = new Properties();
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    accounts.load(in);
                }
            }
            accounts.setProperty(account, password);
            try (OutputStream out = new FileOutputStream(file)) {
                accounts.store(out, null);
            }
        } catch (IOException e) {
            // A failed read or write is only logged, and the caller is not told that nothing was
            // saved.
            LogUtil.e("save account failed: " + e);
        }
    }
}
