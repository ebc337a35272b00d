/*
 * Stand-in for the FN platform SDK's generic result listener.
 */
package com.ssjj.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams result);
}
