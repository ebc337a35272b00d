/*
 * Form POSTs to the account server (UTF-8, x-www-form-urlencoded) on a background thread; the
 * JSON answer is parsed and handed to the CallBackAdapter on the main thread.
 * Protocol: ret 1 is success; any other ret is an error with the server's msg; a failed
 * connection or an unreadable answer is RET_NET_ERROR.
 */
package com.dravilix.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.service.BaseService;
import com.dravilix.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDKHttpUtils {

    /**
     * The ret value for success; execute compares each parsed BaseData.getRet() against it.
     */
    public static final int RET_SUCCESS = 1;
    /** 连接失败或答复无法解析 */
    public static final int RET_NET_ERROR = -1;
    /**
     * Used for both connecting and reading, so a stalled request can take about 30 seconds before
     * it fails.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static SDKHttpUtils instance;
    /**
     * Bound to the main looper: every answer is posted through it, so onNext and onError run on
     * the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static SDKHttpUtils getInstance() {
        if (instance == null) {
            instance = new SDKHttpUtils();
        }
        return instance;
    }

    public PostRequest post() {
        return new PostRequest();
    }

    /** 账号接口（BaseService.BASE_URL），用 addDo 指定操作 */
    public PostRequest postBASE_URL() {
        // BaseService.setServer must have run first. Otherwise the URL is null, send throws, and
        // the callback gets RET_NET_ERROR.
        return new PostRequest().url(BaseService.BASE_URL);
    }

    public class PostRequest {

        private String mUrl;
        /**
         * Insertion order is kept, so the form body lists parameters in the order they were added.
         * Adding a key again keeps its first position but takes the latest value.
         */
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public PostRequest url(String url) {
            mUrl = url;
            return this;
        }

        public PostRequest addParams(String key, String value) {
            // A null value becomes empty, so URLEncoder.encode in send never receives null.
            mParams.put(key, value == null ? "" : value);
            return this;
        }

        public PostRequest addDo(String name) {
            // The account server picks the operation from this parameter: addDo(name) sends
            // do=name.
            return addParams("do", name);
        }

        public PostRequest build() {
            // Returns the request unchanged; it only lets calls be chained.
            return this;
        }

        /** 不关心答复 */
        public void execute() {
            // With no callback the answer is neither parsed nor delivered, and a failure is only
            // logged.
            execute(null);
        }

        public <T extends BaseData> void execute(final CallBackAdapter<T> callBack) {
            // Each request gets a new thread, so networking and parsing never run on the caller's
            // thread.
            new Thread(() -> {
                T result = null;
                try {
                    String answer = send();
                    if (callBack != null) {
                        // Parsing runs on the worker thread. An answer that is not JSON, or a
                        // failed reflection step, throws and leaves result null.
                        result = callBack.parse(new JSONObject(answer));
                    }
                } catch (Exception e) {
                    // Network and parse failures are both only logged here; the callback sees them
                    // later as a null result.
                    LogUtil.e("request " + mUrl + " failed: " + e);
                }
                if (callBack != null) {
                    // Copied to a final local so the main-thread lambda can capture it.
                    final T answer = result;
                    mMainHandler.post(() -> {
                        // A null result means send or parse failed. It is reported as
                        // RET_NET_ERROR (-1) with a fixed message, because there is no server msg.
                        if (answer == null) {
                            callBack.onError(RET_NET_ERROR, "网络异常，请稍后再试");
                        } else if (answer.getRet() == RET_SUCCESS) {
                            // For example, {"ret":1} goes to onNext and {"ret":0,"msg":"x"} goes
                            // to onError(0, "x"). An answer without ret leaves the field at 0,
                            // which is an error.
                            callBack.onNext(answer);
                        } else {
                            callBack.onError(answer.getRet(), answer.getMsg());
                        }
                    });
                }
            }).start();
        }

        private String send() throws Exception {
            StringBuilder body = new StringBuilder();
            // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8. For
            // example, do=a plus name "b c" gives do=a&name=b+c.
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // A null or malformed mUrl throws here, before any connection exists.
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written and its stream closed before any reading, because the
                // request has to be complete before the answer is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // getInputStream throws for HTTP statuses of 400 and above, so those answers also
                // end as RET_NET_ERROR.
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                    // The whole body is buffered and then decoded at once, so a multi-byte
                    // character split between two reads stays intact.
                    return data.toString("UTF-8");
                }
            } finally {
                // Runs in every case, including when writing or reading throws.
                conn.disconnect();
            }
        }
    }
}
