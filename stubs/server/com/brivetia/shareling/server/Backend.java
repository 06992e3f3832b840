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

    // Shop (issue 7): categories, goods with their specs and stock, points,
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
