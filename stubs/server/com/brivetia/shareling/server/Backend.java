/*
 * The stand-in backend's state and logic (see StandInServer): accounts with SMS codes (the outbox
 * is what a phone would receive), sessions, and the calls of the app's jobs. Each reply is the JSON
 * text of a BaseReturnInfo, ReturnObjectInfo or ReturnListInfo.
 */
package com.brivetia.shareling.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Accounts by phone number. */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** Phone number by session id. */
    public final Map<String, String> sessions = new HashMap<String, String>();

    /** Every text message sent, oldest first. */
    public final List<Sms> outbox = new ArrayList<Sms>();

    private final Random random = new Random();

    /** Receiver addresses by phone number. */
    public final Map<String, JsonObject> addresses = new HashMap<String, JsonObject>();

    static class Account {
        String number;
        String password;
        String name;
        String email;
        String birthday;
        String headshot;
        String inviteCode;
        String invitedBy;
        int gender = -1;
        int occupation = -1;
        int shipAddress;
    }

    public static class Sms {
        public final String number;
        public final int type;
        public final String code;

        Sms(String number, int type, String code) {
            this.number = number;
            this.type = type;
            this.code = code;
        }
    }

    Backend() {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                Account account = GSON.fromJson(e, Account.class);
                account.password = md5(account.password);
                accounts.put(account.number, account);
            }
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject address = e.getAsJsonObject();
                addresses.put(address.get("number").getAsString(), address);
                accounts.get(address.get("number").getAsString()).shipAddress = 1;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String call(String service, String method, Map<String, String> p) throws IOException {
        switch (service + "." + method) {
            case "login.execute":
                return login(decode(p.get("number")), decode(p.get("pwd")));
            case "regit.getCode":
                return getCode(p.get("number"), Integer.parseInt(p.get("type")));
            case "regit.isRegit":
                boolean registered = accounts.containsKey(p.get("number"));
                return reply(0, registered ? "此手机号码已注册" : "此手机号码未注册", registered);
            case "regit.newRegit":
                return register(decode(p.get("number")), decode(p.get("pwd")), decode(p.get("validateCode")),
                        decode(p.get("invitationCode")));
            case "regit.modifypwd":
                return modifyPassword(p.get("number"), p.get("sid"), p.get("newPWD"), p.get("checkcode"));
            case "good.getAddress":
                return getAddress(p.get("sid"));
            case "good.saveAddress":
                return saveAddress(p);
            default:
                throw new IOException("unknown call " + service + "." + method);
        }
    }

    /** A plain GET: the files the app downloads. */
    byte[] file(String path) {
        return null;
    }

    private String login(String number, String pwd) {
        Account account = accounts.get(number);
        for (Account a : accounts.values()) {
            if (account == null && number.equals(a.email)) {
                account = a;
            }
        }
        if (account == null) {
            return reply(1, "账号不存在", null);
        }
        if (!account.password.equals(pwd)) {
            return reply(1, "密码错误", null);
        }
        sessions.values().remove(account.number);
        JsonObject user = GSON.toJsonTree(account).getAsJsonObject();
        user.remove("password");
        user.addProperty("sid", newSession(account.number));
        return reply(0, "登录成功", user);
    }

    private String getCode(String number, int type) {
        if (number == null || !number.matches("1\\d{10}")) {
            return reply(1, "手机号码有误", null);
        }
        if (type == 0 && accounts.containsKey(number)) {
            return reply(1, "此手机号码已注册", null);
        }
        if (type == 1 && !accounts.containsKey(number)) {
            return reply(1, "此手机号码未注册", null);
        }
        outbox.add(new Sms(number, type, String.format("%04d", random.nextInt(10000))));
        return reply(0, "验证码已发送", null);
    }

    private String register(String number, String pwd, String validateCode, String invitationCode) {
        if (accounts.containsKey(number)) {
            return reply(1, "此手机号码已注册", null);
        }
        if (!codeMatches(number, 0, validateCode)) {
            return reply(1, "验证码错误", null);
        }
        Account inviter = null;
        for (Account a : accounts.values()) {
            if (a.inviteCode.equals(invitationCode)) {
                inviter = a;
            }
        }
        if (!invitationCode.isEmpty() && inviter == null) {
            return reply(1, "邀请码无效", null);
        }
        Account account = new Account();
        account.number = number;
        account.password = pwd;
        account.inviteCode = String.valueOf(100000 + accounts.size());
        account.invitedBy = inviter == null ? null : inviter.number;
        accounts.put(number, account);
        return reply(0, "注册成功", newSession(number));
    }

    private String modifyPassword(String number, String sid, String newPwd, String checkcode) {
        Account account = accounts.get(number);
        if (account == null) {
            return reply(1, "此手机号码未注册", null);
        }
        if (checkcode != null && !checkcode.isEmpty()) {
            if (!codeMatches(number, 1, checkcode)) {
                return reply(1, "验证码错误", null);
            }
        } else if (!number.equals(sessions.get(sid))) {
            return reply(2, "无效会话", null);
        }
        account.password = newPwd;
        return reply(0, "密码修改成功", null);
    }

    /** Whether the code is the last one sent to the number for that purpose. */
    private boolean codeMatches(String number, int type, String code) {
        String last = null;
        for (Sms sms : outbox) {
            if (sms.number.equals(number) && sms.type == type) {
                last = sms.code;
            }
        }
        return last != null && last.equals(code);
    }

    private String newSession(String number) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, number);
        return sid;
    }

    static String reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(reply);
    }

    /** The app's encodeParam: Base64 of the UTF-8 text. */
    private static String decode(String value) {
        return value == null ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The receiver address of the session's user; data null when none was saved. */
    private String getAddress(String sid) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        return reply(0, "", addresses.get(number));
    }

    private String saveAddress(Map<String, String> p) {
        String number = sessions.get(p.get("sid"));
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        for (String key : new String[]{"name", "telphone", "addresspca", "address"}) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return reply(1, "请填写完整的收货信息", null);
            }
        }
        if (!p.get("telphone").matches("1\\d{10}")) {
            return reply(1, "手机号码有误", null);
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", addresses.containsKey(number)
                ? addresses.get(number).get("id").getAsInt() : addresses.size() + 1);
        address.addProperty("number", number);
        for (String key : new String[]{"name", "telphone", "addresspca", "address", "mail"}) {
            address.addProperty(key, p.get(key));
        }
        addresses.put(number, address);
        accounts.get(number).shipAddress = 1;
        return reply(0, "收货地址已保存", null);
    }
}
