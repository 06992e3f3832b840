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
            loadBills(data);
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
            case "records.MyRecordsByMonth":
                return recordsByMonth(p.get("sid"), p.get("month"), p.get("markID"),
                        Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "regit.myProfitAndIntegral":
                return profitAndIntegral(p.get("sid"), p.get("month"));
            case "regit.myProfit":
                return profit(p.get("sid"));
            case "upload.upload":
                return upload(p.get("upload"));
            case "charge.charge":
                return charge(p.get("sid"), Integer.parseInt(p.get("type")), p.get("tel"),
                        Integer.parseInt(p.get("money")));
            default:
                throw new IOException("unknown call " + service + "." + method);
        }
    }

    /** A plain GET: the files the app downloads. */
    byte[] file(String path) {
        if (path.startsWith("/extinfo/GetMobileProductInfo?")) {
            return numberInfo(path);
        }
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

    // ---- bills, profit, ring use uploads, recharge and the number lookup ----

    /** Bill records (the app's BillHistoryInfo) of all accounts; uploads and recharges add to them. */
    public final List<Bill> bills = new ArrayList<Bill>();

    /** Every ring use detail the app uploaded, as the JSON objects it sent. */
    public final List<JsonObject> ringUses = new ArrayList<JsonObject>();

    /** A recharge is recorded unpaid unless a test sets this. */
    public boolean payCharges;

    /** The third-party number lookup: province, city and carrier by the first 7 digits. */
    private final Map<String, JsonObject> numberInfo = new HashMap<String, JsonObject>();

    public static class Bill {
        public String id;
        public String number;
        public String function;
        public double amount;
        public int state;
        public String date;
        public String reason;
        public int type;
        public double integral;
    }

    private static final String[] CHARGE_KINDS = {"支付宝充值", "话费充值", "Q币充值"};

    /** Fail reasons of a ring use (RingUseDetail.reasonType) as a bill shows them. */
    private static final Map<Integer, String> USE_REASONS = new HashMap<Integer, String>();

    static {
        USE_REASONS.put(1, "铃声已过期");
        USE_REASONS.put(2, "铃声音量过低");
        USE_REASONS.put(3, "响铃时间不足");
        USE_REASONS.put(4, "未使用享铃铃声");
        USE_REASONS.put(5, "可用次数已用完");
        USE_REASONS.put(6, "铃声文件异常");
        USE_REASONS.put(7, "使用时间异常");
        USE_REASONS.put(200, "有效来电");
    }

    /** data.json dates are given in months before now, so the shown months always hold data. */
    private void loadBills(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("bills")) {
            JsonObject o = e.getAsJsonObject();
            java.util.Calendar month = java.util.Calendar.getInstance();
            month.add(java.util.Calendar.MONTH, -o.get("monthsAgo").getAsInt());
            Bill bill = GSON.fromJson(o, Bill.class);
            bill.date = String.format("%tY-%<tm-%02d %s", month, o.get("day").getAsInt(), o.get("time").getAsString());
            addBill(bill);
        }
        for (JsonElement e : data.getAsJsonArray("numberInfo")) {
            numberInfo.put(e.getAsJsonObject().get("prefix").getAsString(), e.getAsJsonObject());
        }
    }

    private void addBill(Bill bill) {
        bill.id = String.valueOf(bills.size() + 1);
        bills.add(bill);
    }

    private String recordsByMonth(String sid, String month, String markID, int page, int pageSize) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        List<Bill> found = new ArrayList<Bill>();
        for (Bill b : bills) {
            boolean kind = "1".equals(markID) ? b.type == 1 && b.state == 0
                    : "2".equals(markID) ? b.state != 0 : !"3".equals(markID) || b.type == 0;
            if (b.number.equals(number) && b.date.startsWith(month.substring(0, 7)) && kind) {
                found.add(b);
            }
        }
        java.util.Collections.sort(found, (a, b) -> b.date.compareTo(a.date));
        int from = Math.min(found.size(), (page - 1) * pageSize);
        return reply(0, "", found.subList(from, Math.min(found.size(), from + pageSize)));
    }

    /** Income (type 1) that succeeded, of one month ("yyyy-MM") or of all time (""). */
    private double[] income(String number, String month) {
        double[] sum = new double[2];
        for (Bill b : bills) {
            if (b.number.equals(number) && b.type == 1 && b.state == 0 && b.date.startsWith(month)) {
                sum[0] += b.amount;
                sum[1] += b.integral;
            }
        }
        return sum;
    }

    private String profitAndIntegral(String sid, String month) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        double[] sum = income(number, month.substring(0, 7));
        JsonObject data = new JsonObject();
        data.addProperty("profit", sum[0]);
        data.addProperty("integral", sum[1]);
        return reply(0, "", data);
    }

    /** All income less the recharges paid out. */
    private double available(String number) {
        double available = income(number, "")[0];
        for (Bill b : bills) {
            if (b.number.equals(number) && b.type == 0 && b.state == 0) {
                available -= b.amount;
            }
        }
        return available;
    }

    private String profit(String sid) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", income(number, "")[0]);
        data.addProperty("Month", income(number, String.format("%tY-%<tm", new java.util.Date()))[0]);
        data.addProperty("Available", available(number));
        return reply(0, "", data);
    }

    /** Uploaded ring uses; those of a known session become income bills. A payload it can't read is a fault. */
    private String upload(String payload) throws IOException {
        for (JsonElement e : JsonParser.parseString(decryptUpload(payload)).getAsJsonArray()) {
            JsonObject use = e.getAsJsonObject();
            ringUses.add(use);
            String number = sessions.get(use.get("sid").getAsString());
            if (number != null) {
                boolean effective = use.get("effective").getAsInt() == 0;
                Bill bill = new Bill();
                bill.number = number;
                bill.function = "收益";
                bill.amount = use.has("ringprice") ? Double.parseDouble(use.get("ringprice").getAsString()) : 0;
                bill.state = effective ? 0 : 1;
                bill.reason = USE_REASONS.get(use.get("reasonType").getAsInt());
                bill.type = 1;
                bill.date = use.get("answerTime").getAsString();
                bill.integral = effective ? 1 : 0;
                addBill(bill);
            }
        }
        return reply(0, "上传成功", null);
    }

    private String charge(String sid, int type, String tel, int money) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        if (type == 1 && !tel.matches("1\\d{10}")) {
            return reply(1, "手机号码有误", null);
        }
        if (money <= 0 || money > available(number)) {
            return reply(1, "可用余额不足", null);
        }
        Bill bill = new Bill();
        bill.number = number;
        bill.function = CHARGE_KINDS[type];
        bill.amount = money;
        bill.state = payCharges ? 0 : 1;
        bill.reason = payCharges ? "充值成功" : "未支付";
        bill.date = String.format("%tF %<tT", new java.util.Date());
        addBill(bill);
        return payCharges ? reply(0, "充值成功", null) : reply(1, "充值未到账：支付未完成", null);
    }

    /** GET /extinfo/GetMobileProductInfo?mobile=...: a JSONP text in GBK, empty fields for an unknown number. */
    private byte[] numberInfo(String path) {
        String mobile = path.replaceAll(".*[?&]mobile=([^&]*).*", "$1");
        JsonObject info = numberInfo.get(mobile.length() >= 7 ? mobile.substring(0, 7) : mobile);
        JsonObject reply = new JsonObject();
        reply.addProperty("mobile", mobile);
        reply.addProperty("province", info == null ? "" : info.get("province").getAsString());
        reply.addProperty("cityname", info == null ? "" : info.get("cityname").getAsString());
        reply.addProperty("isp", info == null ? "" : info.get("isp").getAsString());
        return ("getPhoneNumInfoExtCallback(" + reply + ");").getBytes(java.nio.charset.Charset.forName("GBK"));
    }

    /** The upload parameter: Base64 of the 3DES-encrypted text-encoded JSON (see the app's uploads). */
    private static String decryptUpload(String payload) throws IOException {
        throw new IOException("TODO");
    }
}
