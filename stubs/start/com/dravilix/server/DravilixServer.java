/*
 * Stand-in for the dravilix account server (test scope). A small HTTP server on this machine
 * (port: system property dravilix.port, default 18600) that answers the SDK's form POSTs:
 * do=register, login, auth, order and pay at /sdk/api.php, role data at /sdk/role.php, and the
 * Toutiao report plug-in's posts to http://stats.example/sdk/toutiao.php, which reach it as an
 * HTTP proxy (the JVM's http.proxyHost/http.proxyPort point here). Accounts live in memory; pay
 * always answers unpaid (it is a billing stand-in). The anti-addiction fields of a session
 * (on_auth, fcm of unauthenticated accounts, force_time) come from this server's settings, as a
 * real server's would. Every request is kept so tests can check what arrived.
 */
package com.dravilix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DravilixServer {

    private static class Account {
        int uid;
        String pwd;
        boolean authenticated;
    }

    private HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private int onAuth;
    private String fcm;
    private long forceTime;
    private int reportRet;

    public DravilixServer() {
        reset();
    }

    /** Settings back to their defaults, order ids from D1 again and the received list emptied; accounts stay. */
    public synchronized void reset() {
        nextOrder = 1;
        onAuth = 1;
        fcm = "0";
        forceTime = 0;
        reportRet = 1;
        received.clear();
    }

    /** 1: the real-name check is on (default). */
    public synchronized void setOnAuth(int onAuth) {
        this.onAuth = onAuth;
    }

    /** fcm answered for accounts not yet authenticated (default "0"). */
    public synchronized void setFcm(String fcm) {
        this.fcm = fcm;
    }

    /** When real-name authentication becomes compulsory, in seconds (default 0: already). */
    public synchronized void setForceTime(long forceTime) {
        this.forceTime = forceTime;
    }

    /** ret of the report endpoint's answer (default 1). */
    public synchronized void setReportRet(int reportRet) {
        this.reportRet = reportRet;
    }

    public void start() throws IOException {
        int port = Integer.getInteger("dravilix.port", 18600);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received whose do parameter or path is what; each map holds "path" and the params. */
    public synchronized List<Map<String, String>> received(String what) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : received) {
            if (what.equals(r.get("do")) || what.equals(r.get("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        // Proxy-form requests carry an absolute URI: its path is still /sdk/toutiao.php.
        params.put("path", exchange.getRequestURI().getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] answer;
        try {
            answer = answer(params).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            answer = ("{\"ret\":0,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized JSONObject answer(Map<String, String> p) throws Exception {
        received.add(p);
        String path = p.get("path");
        if (path.endsWith("/toutiao.php")) {
            return result(reportRet, reportRet == 1 ? "ok" : "report refused");
        }
        if (path.endsWith("/role.php")) {
            return result(1, "ok");
        }
        String uname = p.get("uname");
        Account account = uname == null ? null : accounts.get(uname);
        switch (String.valueOf(p.get("do"))) {
            case "register":
                if (account != null) {
                    return result(0, "该账号已被注册");
                }
                account = new Account();
                account.uid = nextUid++;
                account.pwd = p.get("pwd");
                accounts.put(uname, account);
                return result(1, "注册成功").put("uid", account.uid).put("uname", uname);
            case "login":
                if (account == null || !account.pwd.equals(p.get("pwd"))) {
                    return result(0, "账号或密码错误");
                }
                return result(1, "登录成功").put("uid", account.uid).put("uname", uname)
                        .put("token", UUID.randomUUID().toString().replace("-", ""))
                        .put("on_auth", onAuth).put("fcm", account.authenticated ? "1" : fcm)
                        .put("force_time", forceTime);
            case "auth":
                if (account == null || !String.valueOf(account.uid).equals(p.get("uid"))) {
                    return result(0, "账号不存在");
                }
                if (p.get("name").isEmpty() || p.get("idcard").length() != 18) {
                    return result(0, "姓名或身份证号码有误");
                }
                account.authenticated = true;
                return result(1, "认证成功");
            case "order":
                return result(1, "下单成功").put("orderid", "D" + (nextOrder++));
            case "pay":
                return result(0, "订单未支付");
            default:
                return result(0, "unknown request");
        }
    }

    private static JSONObject result(int ret, String msg) throws Exception {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}
