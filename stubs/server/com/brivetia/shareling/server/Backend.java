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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            loadMine(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String call(String service, String method, Map<String, String> p) throws IOException {
        if (down) {
            throw new IOException("service unavailable");
        }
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
            case "login.logout":
                sessions.remove(p.get("sid"));
                return reply(0, "", null);
            case "regit.userSignInfo":
                return userSign(p.get("number"));
            case "regit.userInfo":
                return userInfo(p.get("number"), p.get("sid"));
            case "regit.modifyUserInfo":
                return modifyUserInfo(p.get("number"), p.get("sid"), p.get("map"));
            case "friend.inviteInfo":
                return inviteInfo(p.get("sid"));
            case "ring.usingRing":
                return usingRing(p.get("sid"), p.get("imei"));
            case "version.CheckVersion":
                return reply(0, "", version);
            case "feedback.submitComments":
                return feedback(p.get("number"), p.get("content"));
            case "good.goodClass":
                return reply(0, "", shop.getAsJsonArray("goodClasses"));
            case "good.good":
                return goods(p.get("class_id"), Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "good.goodDetail":
            case "good.goodDetailFromBanner":
                return goodDetail(method, p.get("shop_id"), p.get("good_id"));
            case "good.addOrder":
                return addOrder(p);
            case "good.getOrder":
                return getOrders(p.get("sid"), Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
            case "good.getOrderDetail":
                return getOrderDetail(p.get("sid"), p.get("order_no"));
            case "good.receivteGood":
                return receiveGood(p.get("sid"), p.get("good_id"), p.get("order_no"));
            case "pay.pay":
                return pay(p.get("sid"), p.get("account"), Double.parseDouble(p.get("amount")));
            case "ring.titleBanner":
                return titleBanner();
            case "ring.ringShopCity":
                return ringShopCity(p.get("sortType"), p.get("province"), p.get("city"), p.get("page"), p.get("pageSize"),
                        p.get("sid"));
            case "ring.nearRingShop":
                return nearRingShop(p.get("area"), p.get("city"), p.get("longitude"), p.get("latitude"), p.get("page"),
                        p.get("pageSize"), p.get("sid"), p.get("imei"));
            case "ring.newMyRing":
                return newMyRing(p.get("ringID"), p.get("sid"), p.get("imei"));
            case "ring.useRingNews":
                return useRingNews(p.get("ringID2"), p.get("sid"), p.get("imei"));
            case "ring.bookRingNews":
                return bookRingNews(p.get("ringID"), p.get("sid"));
            case "ring.nearRingShopDetail":
                return nearRingShopDetail(p.get("shopid"), p.get("longitude"), p.get("latitude"), p.get("sid"),
                        p.get("imei"));
            case "ring.loveRingShop":
                return loveRingShop(p.get("shopId"), p.get("sid"));
            case "favorites.myfavorites":
                return myFavorites(p.get("sid"), p.get("page"), p.get("pageSize"));
            case "favorites.addfavorites":
                return addFavorite(p.get("sid"), p.get("ringid"));
            case "favorites.delfavorites":
                return delFavorite(p.get("sid"), p.get("ringid"));
            case "clickdiscount.clickDiscount":
                return clickDiscount(p.get("id"), p.get("ringID"), p.get("sid"), p.get("imei"));
            case "useCoupons.findUseCoupons":
                return findUseCoupons(p.get("sid"), p.get("page"), p.get("pageSize"));
            case "useCoupons.useCouponsById":
                return useCouponsById(p.get("sid"), p.get("id"));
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
        if (path.startsWith("/extinfo/GetMobileProductInfo?")) {
            return numberInfo(path);
        }
        if (path.endsWith("/shareling.apk")) {
            return ("PK shareling " + version.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8);
        }
        return ringFile(path);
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

    // ---- Mine tab, profile, receiver address, feedback and update ----

    /** Receiver addresses by phone number. */
    public final Map<String, JsonObject> addresses = new HashMap<String, JsonObject>();

    /** The newest version of the app (its apk is served as a stand-in file); the feedback received (number, content). */
    public JsonObject version;
    public final List<String[]> feedbacks = new ArrayList<String[]>();
    private JsonArray inviteTasks;

    private void loadMine(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            JsonObject address = e.getAsJsonObject();
            addresses.put(address.get("number").getAsString(), address);
            accounts.get(address.get("number").getAsString()).shipAddress = 1;
        }
        version = data.getAsJsonObject("version");
        inviteTasks = data.getAsJsonArray("inviteTasks");
    }

    private JsonObject profile(Account account, String sid) {
        JsonObject user = GSON.toJsonTree(account).getAsJsonObject();
        user.remove("password");
        user.addProperty("sid", sid);
        return user;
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

    /** Which profile items are filled (0) and which still earn their reward (1). */
    private String userSign(String number) {
        Account a = accounts.get(number);
        if (a == null) {
            return reply(1, "账号不存在", null);
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("Name", a.name == null || a.name.isEmpty() ? 1 : 0);
        sign.addProperty("Email", a.email == null || a.email.isEmpty() ? 1 : 0);
        sign.addProperty("Gender", a.gender < 0 ? 1 : 0);
        sign.addProperty("Birthday", a.birthday == null || a.birthday.isEmpty() ? 1 : 0);
        sign.addProperty("Occupation", a.occupation < 0 ? 1 : 0);
        return reply(0, "", sign);
    }

    private String userInfo(String number, String sid) {
        if (number == null || !number.equals(sessions.get(sid))) {
            return reply(2, "无效会话", null);
        }
        return reply(0, "", profile(accounts.get(number), sid));
    }

    /** Changes the profile items given as a JSON object: {"Name": ...}, {"Gender": 0|1}, ... */
    private String modifyUserInfo(String number, String sid, String map) {
        if (number == null || !number.equals(sessions.get(sid))) {
            return reply(2, "无效会话", null);
        }
        Account a = accounts.get(number);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(map).getAsJsonObject().entrySet()) {
            String value = e.getValue().getAsString();
            if ("Name".equals(e.getKey()) && !value.trim().isEmpty()) {
                a.name = value.trim();
            } else if ("Email".equals(e.getKey()) && value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                a.email = value;
            } else if ("Gender".equals(e.getKey()) && value.matches("[01]")) {
                a.gender = Integer.parseInt(value);
            } else if ("Occupation".equals(e.getKey()) && value.matches("\\d+") && Integer.parseInt(value) <= 11) {
                a.occupation = Integer.parseInt(value);
            } else if ("Birthday".equals(e.getKey()) && isPastDate(value)) {
                a.birthday = value;
            } else {
                return reply(1, "资料有误", null);
            }
        }
        return reply(0, "修改成功", profile(a, sid));
    }

    private static boolean isPastDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(value).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The user's invitation code and invite tasks; data null without a session. */
    private String inviteInfo(String sid) {
        String number = userOf(sid, "");
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        Account a = accounts.get(number);
        if (a == null) {
            return reply(0, "", null);
        }
        int invited = 0;
        for (Account other : accounts.values()) {
            if (number.equals(other.invitedBy)) {
                invited++;
            }
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("invateNum", String.valueOf(invited));
        invite.addProperty("tel", number);
        invite.addProperty("invitecode", a.inviteCode);
        invite.add("invateTaskList", inviteTasks);
        return reply(0, "", invite);
    }

    /** The ring the user (or the device, logged out) has in use; data null when none. */
    private String usingRing(String sid, String imei) {
        String user = userOf(sid, imei);
        if (user == null) {
            return reply(2, "无效会话", null);
        }
        Integer id = usingRings.get(user);
        return reply(0, "", id == null ? null : ringInfo(rings.get(id), user));
    }

    private String feedback(String number, String content) {
        if (!accounts.containsKey(number)) {
            return reply(1, "账号不存在", null);
        }
        if (content == null || content.trim().length() < 12 || content.trim().length() > 120) {
            return reply(1, "反馈内容长度应在12到120字之间", null);
        }
        feedbacks.add(new String[]{number, content.trim()});
        return reply(0, "感谢您的反馈", null);
    }

    // Shop: categories, goods with their specs and stock, points,
    // orders with logistics, and the payment stand-in.

    /** The shop's data from data.json, with its orders as they are placed. */
    public final JsonObject shop = readShop();

    /** Points by phone number; one point pays one yuan. */
    public final Map<String, Double> points = new HashMap<String, Double>();

    /** Money paid through the payment stand-in and not yet spent on an order, by phone number. */
    public final Map<String, Double> paid = new HashMap<String, Double>();

    /** Whether the payment stand-in takes payments; until a test sets it, every payment answers unpaid. */
    public boolean payments;

    private static JsonObject readShop() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    {
        for (Map.Entry<String, JsonElement> e : shop.getAsJsonObject("points").entrySet()) {
            points.put(e.getKey(), e.getValue().getAsDouble());
        }
        for (JsonElement e : shop.getAsJsonArray("goods")) {
            JsonObject good = e.getAsJsonObject();
            good.addProperty("id", good.get("good_id").getAsInt());
            good.addProperty("price_flag", true);
            good.addProperty("state", true);
            if (!good.has("sku")) {
                // A good without variants has one standard spec holding its stock.
                JsonObject unit = new JsonObject();
                unit.addProperty("unit_id", 1);
                unit.addProperty("unit_value", "标准");
                JsonArray units = new JsonArray();
                units.add(unit);
                JsonObject sku = new JsonObject();
                sku.addProperty("unit_name", "规格");
                sku.add("unit_list", units);
                good.add("sku", new JsonArray());
                good.getAsJsonArray("sku").add(sku);
                JsonObject spec = new JsonObject();
                spec.addProperty("id", String.valueOf(good.get("good_id").getAsInt() * 10 + 1));
                spec.addProperty("delivery", "0");
                spec.addProperty("amount", good.get("stock").getAsString());
                spec.add("group", units.deepCopy());
                good.add("spec", new JsonArray());
                good.getAsJsonArray("spec").add(spec);
            }
        }
    }

    private JsonObject good(String goodId) {
        for (JsonElement e : shop.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("good_id").getAsString().equals(goodId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String goods(String classId, int page, int pageSize) {
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : shop.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("class_id").getAsString().equals(classId)) {
                if (index >= (page - 1) * pageSize && index < page * pageSize) {
                    list.add(e);
                }
                index++;
            }
        }
        return reply(0, "", list);
    }

    private String goodDetail(String method, String shopId, String goodId) {
        JsonObject good = good(goodId);
        if (good == null || !good.get("shop_id").getAsString().equals(shopId)) {
            return reply(1, "商品不存在", null);
        }
        JsonObject banner = new JsonObject();
        banner.addProperty("good_id", good.get("good_id").getAsInt());
        banner.addProperty("shop_id", good.get("shop_id").getAsInt());
        banner.add("img_src", good.get("img_src"));
        banner.addProperty("flag", true);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", goodId);
        detail.add("name", good.get("name"));
        detail.add("sku", good.get("sku"));
        detail.add("goodBanner", new JsonArray());
        detail.getAsJsonArray("goodBanner").add(banner);
        detail.add("spec", good.get("spec"));
        detail.addProperty("has_spec", true);
        if (method.equals("goodDetail")) {
            return reply(0, "", detail);
        }
        JsonObject extend = new JsonObject();
        for (String key : new String[] {"good_id", "discount_price", "original_price", "reason", "content", "sales"}) {
            extend.add(key, good.get(key));
        }
        extend.add("type", good.get("entity"));
        JsonObject data = new JsonObject();
        data.add("goodExtend", extend);
        data.add("shopDel", detail);
        return reply(0, "", data);
    }

    private String addOrder(Map<String, String> p) {
        String number = sessions.get(p.get("sid"));
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        JsonObject good = good(p.get("good_id"));
        if (good == null) {
            return reply(1, "商品不存在", null);
        }
        JsonObject spec = null;
        for (JsonElement e : good.getAsJsonArray("spec")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p.get("sku_id"))) {
                spec = e.getAsJsonObject();
            }
        }
        if (spec == null) {
            return reply(1, "请选择型号", null);
        }
        int amount = Integer.parseInt(p.get("amount"));
        int stock = spec.get("amount").getAsInt();
        if (amount < 1 || amount > stock) {
            return reply(1, "库存不足", null);
        }
        if (isEmpty(p.get("name")) || isEmpty(p.get("telphone")) || isEmpty(p.get("address"))) {
            return reply(1, "请去完善收货地址!", null);
        }
        double goodPrice = good.get("discount_price").getAsDouble() * amount;
        double mailPrice = spec.get("delivery").getAsDouble();
        double money = goodPrice + mailPrice;
        double own = points.containsKey(number) ? points.get(number) : 0;
        double paidIn = paid.containsKey(number) ? paid.get(number) : 0;
        JsonObject charge = new JsonObject();
        if (own + paidIn < money) {
            // Not enough points: nothing is placed, the rest is due through the payment.
            charge.addProperty("amountCharge", money - own - paidIn);
            return reply(0, "积分不足,请支付余款", charge);
        }
        paid.put(number, Math.max(0, paidIn - money));
        points.put(number, own - Math.max(0, money - paidIn));
        spec.addProperty("amount", String.valueOf(stock - amount));
        good.addProperty("sales", good.get("sales").getAsInt() + amount);
        JsonArray orders = orders(number);
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.size() + 1);
        order.add("shop_id", good.get("shop_id"));
        order.add("goods_id", good.get("good_id"));
        order.addProperty("sku_id", spec.get("id").getAsInt());
        order.addProperty("amount", amount);
        order.addProperty("good_price", goodPrice);
        order.addProperty("mail_price", mailPrice);
        order.addProperty("money", money);
        order.add("slogan", good.get("slogan"));
        order.add("img_src", good.get("img_src"));
        order.addProperty("order_no", String.format("SL%tY%<tm%<td%<tH%<tM%<tS%03d", new java.util.Date(), orders.size() + 1));
        order.addProperty("createtime", String.format("%tF %<tT", new java.util.Date()));
        order.add("type", good.get("entity"));
        order.addProperty("state", 3);
        order.addProperty("ship_area", p.get("addresspca"));
        order.addProperty("ship_addr", p.get("address"));
        order.addProperty("ship_name", p.get("name"));
        order.addProperty("ship_mobile", p.get("telphone"));
        JsonArray newest = new JsonArray();
        newest.add(order);
        newest.addAll(orders);
        shop.getAsJsonObject("orders").add(number, newest);
        charge.addProperty("amountCharge", 0);
        return reply(0, "下单成功", charge);
    }

    private JsonArray orders(String number) {
        JsonElement orders = shop.getAsJsonObject("orders").get(number);
        return orders == null ? new JsonArray() : orders.getAsJsonArray();
    }

    private JsonObject order(String number, String orderNo) {
        for (JsonElement e : orders(number)) {
            if (e.getAsJsonObject().get("order_no").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String getOrders(String sid, int page, int pageSize) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        JsonArray orders = orders(number);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(orders.size(), page * pageSize); i++) {
            list.add(orders.get(i));
        }
        return reply(0, "", list);
    }

    private String getOrderDetail(String sid, String orderNo) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        JsonObject order = order(number, orderNo);
        if (order == null) {
            return reply(1, "订单不存在", null);
        }
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.add("logistics", order.has("logistics") ? order.get("logistics") : new JsonObject());
        return reply(0, "", data);
    }

    private String receiveGood(String sid, String goodId, String orderNo) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        JsonObject order = order(number, orderNo);
        if (order == null || !order.get("goods_id").getAsString().equals(goodId)) {
            return reply(1, "订单不存在", null);
        }
        if (!order.has("com_no")) {
            return reply(1, "订单尚未发货", null);
        }
        if (order.get("state").getAsInt() == 2) {
            return reply(1, "订单已确认收货", null);
        }
        order.addProperty("state", 2);
        return reply(0, "确认收货成功", null);
    }

    private String pay(String sid, String account, double amount) {
        String number = sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        if (!number.equals(account) || amount <= 0) {
            return reply(1, "支付信息有误", null);
        }
        if (!payments) {
            return reply(1, "支付未完成", null);
        }
        paid.put(number, (paid.containsKey(number) ? paid.get(number) : 0) + amount);
        return reply(0, "支付成功", null);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    // ---- bills, profit, ring use uploads, recharge and the number lookup ----

    /** Bill records (the app's BillHistoryInfo) of all accounts; uploads and recharges add to them. */
    public final List<Bill> bills = new ArrayList<Bill>();

    /** Every ring use detail the app uploaded, as the JSON objects it sent. */
    public final List<JsonObject> ringUses = new ArrayList<JsonObject>();

    /** While a test sets this, every call fails as when the phone has no network. */
    public boolean down;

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

    /**
     * The upload parameter: Base64 of the 3DES-encrypted (key: MD5 of the app's key text, its first 8 bytes
     * repeated) Base64 of the gzipped JSON, as the app's EncryptionUtil and TextEncoder make it.
     */
    private static String decryptUpload(String payload) throws IOException {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest("ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
            byte[] key = java.util.Arrays.copyOf(md5, 24);
            System.arraycopy(md5, 0, key, 16, 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DESede"));
            byte[] gzipped = Base64.getDecoder().decode(cipher.doFinal(Base64.getDecoder().decode(payload)));
            java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gzipped));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("upload unreadable: " + e.getMessage());
        }
    }

    // ---- Ring tab, ring detail and use, nearby shops, favourites, coupons ----

    /** Where the files the app downloads (rings, images, pages) are served. */
    static final String FILES = "http://ringapp.example/files/";

    public static class Ring {
        public int ringID;
        public String name, type, slogan, city, onTime, introduction;
        public String province = "安徽省";
        public String date = "2027-12-31";
        public double price;
        public int times = 30, persons = 100, taskType, flagLock;
        public List<Discount> discounts = new ArrayList<Discount>();
    }

    public static class Discount {
        public int id;
        public String textInfo;
    }

    public static class Shop {
        public int id, good;
        public String merchantName, phone, phone2, introduce, content, address, city;
        public String province = "安徽省";
        public double latitude, longitude;
        public List<ShopCoupon> coupons = new ArrayList<ShopCoupon>();
    }

    public static class ShopCoupon {
        public int id, RingID, tasknum, totaltimes = 100;
        public String content;
    }

    public static class Coupon {
        public int id, shopId, sumCount, usedCount;
        public String number, couponsName, discountCode, expiredTime, usetime;
        public double money, profit;
        public boolean flag;
    }

    static class Banner {
        String name, titleKey;
        int type;
    }

    public final Map<Integer, Ring> rings = new LinkedHashMap<Integer, Ring>();
    final List<Banner> banners = new ArrayList<Banner>();
    public final Map<Integer, Shop> shops = new LinkedHashMap<Integer, Shop>();
    public final Map<Integer, Coupon> coupons = new LinkedHashMap<Integer, Coupon>();
    /** Favourite ring ids by phone number, newest first. */
    public final Map<String, List<Integer>> favorites = new HashMap<String, List<Integer>>();
    /** The ring each user has in use: phone number, or "imei:" and the device id when logged out. */
    public final Map<String, Integer> usingRings = new HashMap<String, Integer>();
    /** Booked ring ids by phone number. */
    public final Map<String, Set<Integer>> bookings = new HashMap<String, Set<Integer>>();
    /** Users who praised each shop. */
    public final Map<Integer, Set<String>> praises = new HashMap<Integer, Set<String>>();
    /** Times a user fulfilled a shop coupon's task, by "number/coupon id". */
    final Map<String, Integer> finished = new HashMap<String, Integer>();
    /** Discount clicks as "discount id/ring id/user". */
    public final List<String> discountClicks = new ArrayList<String>();

    {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : data.getAsJsonArray("rings")) {
            Ring ring = GSON.fromJson(e, Ring.class);
            rings.put(ring.ringID, ring);
        }
        for (JsonElement e : data.getAsJsonArray("banners")) {
            banners.add(GSON.fromJson(e, Banner.class));
        }
        for (JsonElement e : data.getAsJsonArray("shops")) {
            Shop shop = GSON.fromJson(e, Shop.class);
            shops.put(shop.id, shop);
            praises.put(shop.id, new HashSet<String>());
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            Coupon coupon = GSON.fromJson(e, Coupon.class);
            coupons.put(coupon.id, coupon);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("favorites").entrySet()) {
            List<Integer> ids = new ArrayList<Integer>();
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            favorites.put(e.getKey(), ids);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("using").entrySet()) {
            usingRings.put(e.getKey(), e.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("finished").entrySet()) {
            finished.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    /** The user a call is made for: the session's number, "imei:" and the device id without a session,
     *  null for an unknown session. */
    private String userOf(String sid, String imei) {
        return sid == null || sid.isEmpty() ? "imei:" + imei : sessions.get(sid);
    }

    private static <T> List<T> page(List<T> all, String page, String pageSize) {
        int size = Integer.parseInt(pageSize);
        int from = (Integer.parseInt(page) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private int usersOf(int ringID) {
        int n = 0;
        for (Integer id : usingRings.values()) {
            n += id == ringID ? 1 : 0;
        }
        return n;
    }

    private JsonObject merchantInfo(Ring r, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("ringID", r.ringID);
        o.addProperty("taskType", r.taskType);
        o.addProperty("flagLock", r.flagLock);
        o.addProperty("flag", user != null && Integer.valueOf(r.ringID).equals(usingRings.get(user)) ? 1 : 0);
        o.addProperty("name", r.name);
        o.addProperty("icon", FILES + "images/ring" + r.ringID + ".png");
        o.addProperty("type", r.type);
        o.addProperty("price", r.price);
        return o;
    }

    private JsonObject ringInfo(Ring r, String user) {
        JsonObject o = merchantInfo(r, user);
        o.addProperty("slogan", r.slogan);
        o.addProperty("date", r.date);
        o.addProperty("availableTimes", r.times);
        o.addProperty("available", Math.max(0, r.persons - usersOf(r.ringID)));
        o.addProperty("audio", FILES + "rings/ring" + r.ringID + ".wav");
        o.addProperty("audioMD5", md5(wav(r.ringID)));
        o.addProperty("minAudio", FILES + "rings/ring" + r.ringID + ".wav");
        o.addProperty("onTime", r.onTime);
        o.addProperty("introduction", r.introduction);
        JsonArray discounts = new JsonArray();
        for (Discount d : r.discounts) {
            JsonObject f = new JsonObject();
            f.addProperty("id", d.id);
            f.addProperty("ringID", r.ringID);
            f.addProperty("textInfo", d.textInfo);
            f.addProperty("imageInfo", FILES + "images/discount" + d.id + ".png");
            f.addProperty("address", FILES + "discount/" + d.id + ".html");
            discounts.add(f);
        }
        o.add("discountlist", discounts);
        return o;
    }

    private String titleBanner() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Banner b : banners) {
            JsonObject o = new JsonObject();
            o.addProperty("name", b.name);
            o.addProperty("type", b.type);
            o.addProperty("id", list.size() + 1);
            o.addProperty("titleKey", b.titleKey);
            o.addProperty("bannerUrl", FILES + "images/banner" + (list.size() + 1) + ".png");
            list.add(o);
        }
        return reply(0, "", list);
    }

    /** sortType 0: rings in use now in the province (and city); 2: scheduled rings, soonest first. */
    private String ringShopCity(String sortType, String province, String city, String page, String pageSize,
                                String sid) {
        List<Ring> found = new ArrayList<Ring>();
        for (Ring r : rings.values()) {
            if (r.province.equals(province) && (city == null || city.isEmpty() || city.equals(r.city))
                    && ("0".equals(sortType) ? r.onTime == null : "2".equals(sortType) && r.onTime != null)) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<Ring>() {
            @Override
            public int compare(Ring a, Ring b) {
                return a.onTime == null ? 0 : a.onTime.compareTo(b.onTime);
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Ring r : page(found, page, pageSize)) {
            list.add(merchantInfo(r, sessions.get(sid)));
        }
        return reply(0, "", list);
    }

    /** Metres between the shop and the phone; 0 while the phone's position is unknown. */
    private static int distance(Shop shop, String longitude, String latitude) {
        if (longitude == null || longitude.isEmpty() || latitude == null || latitude.isEmpty()) {
            return 0;
        }
        double lat1 = Math.toRadians(shop.latitude), lat2 = Math.toRadians(Double.parseDouble(latitude));
        double dLon = Math.toRadians(Double.parseDouble(longitude) - shop.longitude);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    private String nearRingShop(String area, String city, final String longitude, final String latitude, String page,
                                String pageSize, String sid, String imei) {
        String user = userOf(sid, imei);
        List<Shop> found = new ArrayList<Shop>();
        for (Shop shop : shops.values()) {
            if (shop.province.equals(area) && (city == null || city.isEmpty() || city.equals(shop.city))) {
                found.add(shop);
            }
        }
        Collections.sort(found, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                return distance(a, longitude, latitude) - distance(b, longitude, latitude);
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Shop shop : page(found, page, pageSize)) {
            JsonObject o = new JsonObject();
            o.addProperty("imgsrc", FILES + "images/shop" + shop.id + ".png");
            o.addProperty("name", shop.merchantName);
            o.addProperty("km", distance(shop, longitude, latitude));
            o.addProperty("good", shop.good + praises.get(shop.id).size());
            o.addProperty("id", shop.id);
            o.addProperty("flag", praises.get(shop.id).contains(user) ? 1 : 0);
            JsonArray offers = new JsonArray();
            for (ShopCoupon c : shop.coupons) {
                JsonObject m = GSON.toJsonTree(c).getAsJsonObject();
                m.addProperty("shopId", shop.id);
                m.addProperty("personcantime", 1);
                m.addProperty("usetotaltimes", usersOf(c.RingID));
                offers.add(m);
            }
            o.add("coupons", offers);
            list.add(o);
        }
        return reply(0, "", list);
    }

    private String nearRingShopDetail(String shopid, String longitude, String latitude, String sid, String imei) {
        String user = userOf(sid, imei);
        Shop shop = shops.get(Integer.valueOf(shopid));
        if (user == null) {
            return reply(2, "无效会话", null);
        }
        if (shop == null) {
            return reply(1, "商家不存在", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("merchantName", shop.merchantName);
        o.addProperty("phone", shop.phone);
        o.addProperty("phone2", shop.phone2);
        o.addProperty("introduce", shop.introduce);
        o.addProperty("content", shop.content);
        o.addProperty("km", distance(shop, longitude, latitude));
        o.addProperty("good", shop.good + praises.get(shop.id).size());
        o.addProperty("latitude", shop.latitude);
        o.addProperty("longitude", shop.longitude);
        o.addProperty("address", shop.address);
        o.addProperty("shopid", shop.id);
        o.addProperty("flag", praises.get(shop.id).contains(user) ? 1 : 0);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", i);
            image.addProperty("imgname", shop.merchantName + i);
            image.addProperty("imgsrc", FILES + "images/shop" + shop.id + "_" + i + ".png");
            image.addProperty("shopid", shop.id);
            images.add(image);
        }
        o.add("imgSrc", images);
        JsonArray offers = new JsonArray();
        for (ShopCoupon c : shop.coupons) {
            JsonObject ring = ringInfo(rings.get(c.RingID), user);
            JsonObject m = new JsonObject();
            m.addProperty("RingID", c.RingID);
            m.addProperty("name", ring.get("name").getAsString());
            m.addProperty("icon", ring.get("icon").getAsString());
            m.addProperty("content", c.content);
            m.addProperty("price", ring.get("price").getAsDouble());
            m.addProperty("tasknum", c.tasknum);
            Integer done = finished.get(user + "/" + c.id);
            m.addProperty("finishTasknum", done == null ? 0 : done);
            m.addProperty("id", c.id);
            m.add("audioMD5", ring.get("audioMD5"));
            m.add("audio", ring.get("audio"));
            offers.add(m);
        }
        o.add("CouponsExtends", offers);
        return reply(0, "", o);
    }

    /** A user praises a shop once. */
    private String loveRingShop(String shopId, String sid) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        Shop shop = shops.get(Integer.valueOf(shopId));
        if (shop == null) {
            return reply(1, "商家不存在", null);
        }
        if (!praises.get(shop.id).add(number)) {
            return reply(1, "您已经赞过了", null);
        }
        JsonObject praise = new JsonObject();
        praise.addProperty("times", shop.good + praises.get(shop.id).size());
        praise.addProperty("flag", 1);
        return reply(0, "点赞成功", praise);
    }

    private String newMyRing(String ringID, String sid, String imei) {
        String user = userOf(sid, imei);
        Ring ring = rings.get(Integer.valueOf(ringID));
        if (user == null) {
            return reply(2, "无效会话", null);
        }
        if (ring == null) {
            return reply(1, "铃声不存在", null);
        }
        JsonArray banners = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("ringID", ring.ringID);
            b.addProperty("url", FILES + "images/ring" + ring.ringID + "_" + i + ".png");
            banners.add(b);
        }
        JsonObject o = new JsonObject();
        o.add("ringBanners", banners);
        o.add("ring", ringInfo(ring, user));
        return reply(0, "", o);
    }

    /** The user takes the ring as the phone's ring, leaving the one had before. */
    private String useRingNews(String ringID, String sid, String imei) {
        String user = userOf(sid, imei);
        Ring ring = rings.get(Integer.valueOf(ringID));
        if (user == null) {
            return reply(2, "无效会话", null);
        }
        if (ring == null) {
            return reply(1, "铃声不存在", null);
        }
        if (ring.onTime != null) {
            return reply(1, "该铃声尚未上线,请先预订", null);
        }
        if (ring.taskType == 1 && ring.flagLock == 1) {
            return reply(1, "该铃声尚未解锁", null);
        }
        if (!Integer.valueOf(ring.ringID).equals(usingRings.get(user)) && ring.persons - usersOf(ring.ringID) <= 0) {
            return reply(1, "该铃声已无可用名额", null);
        }
        usingRings.put(user, ring.ringID);
        return reply(0, "铃声设置成功", ringInfo(ring, user));
    }

    private String bookRingNews(String ringID, String sid) {
        String number = sid == null ? null : sessions.get(sid);
        Ring ring = rings.get(Integer.valueOf(ringID));
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        if (ring == null || ring.onTime == null) {
            return reply(1, "该铃声无需预订", null);
        }
        if (!bookings.containsKey(number)) {
            bookings.put(number, new HashSet<Integer>());
        }
        if (!bookings.get(number).add(ring.ringID)) {
            return reply(1, "您已预订过该铃声", null);
        }
        return reply(0, "预订成功", null);
    }

    private String myFavorites(String sid, String page, String pageSize) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        List<Integer> ids = favorites.containsKey(number) ? favorites.get(number) : new ArrayList<Integer>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray list = new JsonArray();
        for (Integer id : page(ids, page, pageSize)) {
            Ring r = rings.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("ringID", r.ringID);
            o.addProperty("slogan", r.slogan);
            o.addProperty("name", r.name);
            o.addProperty("price", r.price);
            o.addProperty("icon", FILES + "images/ring" + r.ringID + ".png");
            o.addProperty("date", r.date);
            o.addProperty("state", r.date.compareTo(today) < 0 ? 1 : 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("ringList", list);
        o.addProperty("ServerDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply(0, "", o);
    }

    private String addFavorite(String sid, String ringid) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        Integer id = Integer.valueOf(ringid);
        if (!rings.containsKey(id)) {
            return reply(1, "铃声不存在", null);
        }
        if (!favorites.containsKey(number)) {
            favorites.put(number, new ArrayList<Integer>());
        }
        if (favorites.get(number).contains(id)) {
            return reply(1, "您已收藏过该铃声", null);
        }
        favorites.get(number).add(0, id);
        return reply(0, "收藏成功", null);
    }

    private String delFavorite(String sid, String ringid) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        if (!favorites.containsKey(number) || !favorites.get(number).remove(Integer.valueOf(ringid))) {
            return reply(1, "该铃声未收藏", null);
        }
        return reply(0, "已取消收藏", null);
    }

    private String clickDiscount(String id, String ringID, String sid, String imei) {
        String user = userOf(sid, imei);
        Ring ring = rings.get(Integer.valueOf(ringID));
        if (user == null) {
            return reply(2, "无效会话", null);
        }
        for (Discount d : ring == null ? new ArrayList<Discount>() : ring.discounts) {
            if (String.valueOf(d.id).equals(id)) {
                discountClicks.add(id + "/" + ringID + "/" + user);
                return reply(0, "", null);
            }
        }
        return reply(1, "优惠不存在", null);
    }

    private String findUseCoupons(String sid, String page, String pageSize) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (Coupon c : coupons.values()) {
            if (c.number.equals(number)) {
                JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
                o.remove("number");
                o.remove("profit");
                o.addProperty("merchantName", shops.get(c.shopId).merchantName);
                o.addProperty("imageSrc", FILES + "images/shop" + c.shopId + ".png");
                mine.add(o);
            }
        }
        return reply(0, "", page(mine, page, pageSize));
    }

    /** Uses the coupon once: it gets its discount code and pays the user the merchant's bonus. */
    private String useCouponsById(String sid, String id) {
        String number = sid == null ? null : sessions.get(sid);
        if (number == null) {
            return reply(2, "无效会话", null);
        }
        Coupon c = coupons.get(Integer.valueOf(id));
        if (c == null || !c.number.equals(number)) {
            return reply(1, "优惠券不存在", null);
        }
        if (c.flag) {
            return reply(1, "该优惠券已使用", null);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (c.expiredTime.compareTo(format.format(new Date())) < 0) {
            return reply(1, "该优惠券已过期", null);
        }
        c.flag = true;
        c.usedCount++;
        c.usetime = format.format(new Date());
        c.discountCode = String.format("%08d", random.nextInt(100000000));
        JsonObject o = new JsonObject();
        o.addProperty("discountCode", c.discountCode);
        o.addProperty("id", c.id);
        o.addProperty("merchantProfit", c.profit);
        return reply(0, "使用成功", o);
    }

    /** A ring's sound: a quarter second of tone, 8 kHz 8-bit mono WAV, the pitch set by the ring id. */
    static byte[] wav(int ringID) {
        int rate = 8000, n = 2000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (200 + ringID % 100 * 10) * i / rate)));
        }
        return b.array();
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ring sounds, images (the app's placeholder icon) and the ad and discount pages. */
    private byte[] ringFile(String path) {
        Matcher m = Pattern.compile("/files/(rings/ring|images/|ad/|discount/)(\\w*)\\.(wav|png|html)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        String page = null;
        if (m.group(1).equals("rings/ring") && rings.containsKey(Integer.valueOf(m.group(2)))) {
            return wav(Integer.parseInt(m.group(2)));
        } else if (m.group(1).equals("images/")) {
            try {
                return Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (m.group(1).equals("ad/") && Integer.parseInt(m.group(2)) <= banners.size()) {
            page = banners.get(Integer.parseInt(m.group(2)) - 1).name;
        } else if (m.group(1).equals("discount/")) {
            for (Ring r : rings.values()) {
                for (Discount d : r.discounts) {
                    page = String.valueOf(d.id).equals(m.group(2)) ? r.name + ": " + d.textInfo : page;
                }
            }
        }
        return page == null ? null : ("<html><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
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
    private static JsonArray slice(List<JsonObject> items, int from, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private String newsList(int page, int pageSize) {
        return reply(0, "", slice(news, page * pageSize, pageSize));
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
        return reply(0, "", slice(mine, (page - 1) * pageSize, pageSize));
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
        invited.add("invateFriendList", slice(mine, (page - 1) * pageSize, pageSize));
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
