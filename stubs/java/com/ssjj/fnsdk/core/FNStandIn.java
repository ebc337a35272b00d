/*
 * Stand-in for the FN platform SDK (com.ssjj.fnsdk): the answers its other classes give. They come
 * from one Properties, loaded at start from the file named by -Dfnsdk.answers when given; tests may
 * set entries in code. Keys: info.<name> (FNInfo), config.<field> (FNConfig), login.name,
 * login.uid, login.ext (the user that login and switchUser answer), unsupported= (names of the
 * functions and APIs reported unsupported, comma-separated), <F>.code, <F>.msg and <F>.<key> (what
 * invoke of F answers), share.list (FNShare's channels, comma-separated).
 */
package com.ssjj.fnsdk.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public final class FNStandIn {
    public static final Properties ANSWERS = new Properties();

    static {
        String file = System.getProperty("fnsdk.answers");
        if (file != null && !file.isEmpty()) {
            try (InputStream in = new FileInputStream(file)) {
                ANSWERS.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read fnsdk.answers " + file, e);
            }
        }
    }

    private FNStandIn() {
    }

    public static String get(String key, String def) {
        return ANSWERS.getProperty(key, def);
    }

    public static boolean isSupported(String name) {
        return !Arrays.asList(get("unsupported", "").split("\\s*,\\s*")).contains(name);
    }

    /** Prints one call the project made, with its values. */
    public static void print(String call, Object... values) {
        System.out.println("[FNSDK] " + call + " " + Arrays.deepToString(values));
    }

    /** Answers invoke(name, params): code <name>.code, msg <name>.msg, params overlaid with every <name>.<key>. */
    public static void answer(String name, SsjjFNParams params, SsjjFNListener listener) {
        if (listener == null) {
            return;
        }
        SsjjFNParams result = new SsjjFNParams();
        if (params != null) {
            result.putAll(params);
        }
        String prefix = name + ".";
        for (String key : ANSWERS.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                result.put(key.substring(prefix.length()), ANSWERS.getProperty(key));
            }
        }
        listener.onCallback(Integer.parseInt(get(prefix + "code", "0")), get(prefix + "msg", ""), result);
    }
}
