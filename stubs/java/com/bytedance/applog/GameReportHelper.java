/*
 * Stand-in for the Toutiao AppLog game events (an ad-report service this project cannot ship):
 * prints each event with its values.
 */
package com.bytedance.applog;

import java.util.Arrays;

/**
 * Events only go to standard output here; the real AppLog helper hands each one to AppLog for
 * reporting.
 */
public class GameReportHelper {
    private static void print(String event, Object... values) {
        System.out.println("[AppLog] " + event + " " + Arrays.toString(values));
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        print("register", method, isSuccess);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId, int contentNumber,
                                       boolean isVirtualCurrency, String virtualCurrency, String currency,
                                       boolean isSuccess, int currencyAmount) {
        print("checkOut", contentType, contentName, contentId, contentNumber, isVirtualCurrency,
                virtualCurrency, currency, isSuccess, currencyAmount);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        print("purchase", contentType, contentName, contentId, contentNumber, paymentChannel, currency,
                isSuccess, currencyAmount);
    }
}
