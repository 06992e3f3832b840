/*
 * The stand-in backend's state and logic (see StandInServer): accounts with SMS codes (the outbox
 * is what a phone would receive), sessions, and the calls of the app's jobs. Each reply is the JSON
 * text of a BaseReturnInfo, ReturnObjectInfo or ReturnListInfo.
 */
package com.brivetia.shareling.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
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
            case "news.newsList":
                return newsList(Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "news.newsDetail":
                return newsDetail(p.get("sid"), Integer.parseInt(p.get("id")));
            case "regit.myMessage":
                return myMessage(p.get("sid"), Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "friend.invitedList":
                return invitedList(p.get("sid"), Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "powerBase.transferAccounts":
                return transferAccounts(p.get("sid"), p.get("toNumber"), Integer.parseInt(p.get("money")));
            case "award.award":
                return award(p.get("sid"));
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
        if (inviter != null) {
            invited(inviter.number, number);
        }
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

    // Messages, invites and lottery: news for everyone, personal messages, who invited whom,
    // each account's balance (help money and lottery winnings) and draws left, from data.json.
    private final JsonObject seed = seed();
    public final List<JsonObject> news = objects("news");
    final List<JsonObject> personMessages = objects("personMessages");
    final List<JsonObject> invites = objects("invites");
    public final Map<String, Double> balances = GSON.fromJson(seed.get("balances"),
            new TypeToken<LinkedHashMap<String, Double>>() { }.getType());
    public final Map<String, Integer> draws = GSON.fromJson(seed.getAsJsonObject("lottery").get("draws"),
            new TypeToken<LinkedHashMap<String, Integer>>() { }.getType());

    private static JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Items [from, from + size) of a newest-first list. */
    private static JsonArray page(List<JsonObject> items, int from, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private String newsList(int page, int pageSize) {
        return reply(0, "", page(news, page * pageSize, pageSize));
    }

    private String myMessage(String sid, int page, int pageSize) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : personMessages) {
            if (number.equals(m.get("number").getAsString()) && !m.get("delFlag").getAsBoolean()) {
                mine.add(m);
            }
        }
        return reply(0, "", page(mine, (page - 1) * pageSize, pageSize));
    }

    /** A news item, or one of the user's own messages (marked read) in the same shape. */
    private String newsDetail(String sid, int id) {
        for (JsonObject n : news) {
            if (n.get("id").getAsInt() == id) {
                return reply(0, "", n);
            }
        }
        for (JsonObject m : personMessages) {
            if (m.get("id").getAsInt() == id && m.get("number").getAsString().equals(sessions.get(sid))) {
                m.addProperty("readFlag", true);
                JsonObject message = new JsonObject();
                message.addProperty("id", id);
                message.addProperty("title", m.get("content").getAsString());
                message.addProperty("content", m.get("content").getAsString());
                message.addProperty("addtime", m.get("createTime").getAsString());
                message.addProperty("image", "");
                return reply(0, "", message);
            }
        }
        return reply(1, "消息不存在", null);
    }

    private String invitedList(String sid, int page, int pageSize) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject i : invites) {
            if (number.equals(i.get("invatingNum").getAsString())) {
                mine.add(i);
            }
        }
        JsonObject invited = new JsonObject();
        invited.add("invateFriendList", page(mine, (page - 1) * pageSize, pageSize));
        invited.addProperty("acount", mine.size());
        return reply(0, "", invited);
    }

    /** Records that a new account registered with an inviter's code. */
    private void invited(String inviter, String number) {
        JsonObject invite = new JsonObject();
        invite.addProperty("invateFriendID", invites.size() + 1);
        invite.addProperty("invatingNum", inviter);
        invite.addProperty("invatingDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        invite.addProperty("invatedNum", number);
        invites.add(0, invite);
    }

    private String transferAccounts(String sid, String toNumber, int money) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        if (!accounts.containsKey(toNumber)) {
            return reply(1, "该手机号码未注册享铃", null);
        }
        if (toNumber.equals(number)) {
            return reply(1, "不能为自己助力", null);
        }
        double available = balances.getOrDefault(number, 0.0);
        if (money <= 0 || available < money) {
            return reply(1, "可用助力金不足", null);
        }
        balances.put(number, cents(available - money));
        balances.put(toNumber, cents(balances.getOrDefault(toNumber, 0.0) + money));
        JsonObject result = new JsonObject();
        result.addProperty("powerMoney", money);
        result.addProperty("availableMoney", balances.get(number));
        return reply(0, "助力成功,已为好友" + toNumber + "助力" + money + "元", result);
    }

    /** Draws a prize among the wheel's amounts by weight and pays it into the balance. */
    private String award(String sid) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        int left = draws.getOrDefault(number, 0);
        if (left <= 0) {
            return reply(1, "您的抽奖次数已用完", null);
        }
        JsonArray prizes = seed.getAsJsonObject("lottery").getAsJsonArray("prizes");
        int total = 0;
        for (JsonElement e : prizes) {
            total += e.getAsJsonObject().get("weight").getAsInt();
        }
        int pick = random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : prizes) {
            prize = e.getAsJsonObject();
            pick -= prize.get("weight").getAsInt();
            if (pick < 0) {
                break;
            }
        }
        draws.put(number, left - 1);
        double amount = prize.get("amount").getAsDouble();
        balances.put(number, cents(balances.getOrDefault(number, 0.0) + amount));
        JsonObject info = new JsonObject();
        info.addProperty("amount", amount);
        info.addProperty("available", balances.get(number));
        info.addProperty("name", prize.get("name").getAsString());
        info.addProperty("nameCode", prize.get("nameCode").getAsString());
        return reply(0, "", info);
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
