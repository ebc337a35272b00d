/*
 * Stand-in for the FN platform SDK's build config: platform id, tag and game id, set at init from
 * the answers config.fn_platformId, config.fn_platformTag and config.fn_gameId.
 */
package com.ssjj.fnsdk.platform;

public class FNConfig {
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
    public static String fn_gameId = "";
}
