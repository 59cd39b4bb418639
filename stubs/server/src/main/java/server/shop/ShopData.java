// Stand-in for the shop app's back end: its data (seeded from shop-data.json) and the in-memory state built on it.
package server.shop;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopData {
    // ---- seed, as shop-data.json holds it ----
    Map<String, String> businessNames;
    double nearKm;
    List<Community> communities;
    List<Shop> shops;
    List<Category> categories;
    List<Goods> goods;
    List<Goods> pointGoods;
    List<Area> frontPage;
    Map<String, List<Banner>> banners;
    Map<String, List<double[]>> storedRules;
    List<Coupon> coupons;
    List<Person> persons;

    // ---- state ----
    final transient Map<String, PayOrder> orders = new LinkedHashMap<>();
    final transient Map<String, SubOrder> subOrders = new LinkedHashMap<>();
    final transient Map<String, PointOrder> pointOrders = new LinkedHashMap<>();
    transient int seq;

    static final class Community { String name; double lat, lon; List<String> shops; }

    static final class Shop {
        String id, name, address, phone;
        double lat, lon;
        List<String> businessTypes;
        Map<String, Integer> deliverFee;
    }

    static final class Category { String id, name, type, pid; }

    static final class Goods {
        String id, cat, name, des, unit, serviceTimes, duration;
        double price;
        Double promote;
        Integer points;
        int stock;
        List<Attr> attrs;
        transient String type;

        double effective() { return promote != null ? promote : price; }
        String pic() { return "/img/goods/" + id + ".png"; }
        String pics() { return pic() + ",/img/goods/" + id + "_2.png"; }
    }

    static final class Attr { String id, name; List<String> values; }

    static final class Area { String type, name, pic; List<Banner> banners; }

    static final class Banner { String id, name, skip; List<String> goods; }

    static final class Coupon { String id, name, type, begin, end, des, activity; double full, discount; }

    static final class Person {
        String id, phone, name, sex, birthday, gradeId, gradeName, payPassword, shopId, registerTime, lastLoginTime;
        List<Address> addresses = new ArrayList<>();
        List<SeedStored> stored;
        List<SeedPoints> points;
        List<String> coupons;
        List<SeedOrder> orders;
        List<SeedPointOrder> pointOrders;
        // state
        final transient Map<String, Double> balance = new LinkedHashMap<>();
        transient int pointBalance;
        final transient List<StoredLog> storedLog = new ArrayList<>();
        final transient List<PointsLog> pointsLog = new ArrayList<>();
        final transient List<CouponRec> couponRecs = new ArrayList<>();
        final transient List<CartLine> cart = new ArrayList<>();
        transient boolean payChecked, phoneVerified;
    }

    static final class Address { String id, community, address, name, phone, createTime; boolean isDefault; }

    static final class SeedStored { String account, time; double amount; }

    static final class SeedPoints { String reason, time; int num; }

    static final class SeedOrder { String shop, time, stage, workDate, serviceTimes; List<Object[]> goods; }

    static final class SeedPointOrder { String shop, goods, time, collected; }

    static final class StoredLog { String id, account, time, opType, payType; double num, balance; }

    static final class PointsLog { String id, time, reason, opType; int num, balance; }

    static final class CouponRec { String recId, couponId, status = "00"; }

    static final class CartLine { String cartId, shopId, goodsId, attrId, attrValue, serviceTimes, workDate; int amount; }

    /** A pay order: a sale (type "01", holding sub-orders per business type) or a recharge (type "02"). */
    static final class PayOrder {
        String no, type, personId, shopId, time, status = "02", ruleId;
        double amt;
        final List<SubOrder> subs = new ArrayList<>();
        List<Pay> pays = new ArrayList<>();
        List<Pay> pending;
    }

    static final class SubOrder {
        String id, type, deliveryType, couponRecId, receiver, receiverPhone, receiveAddress;
        int deliveryFee;
        double goodsAmt, discount, amt;
        boolean finished;
        final List<Line> lines = new ArrayList<>();
        final List<String[]> records = new ArrayList<>(); // {status, time}
        Refund refund;
        PayOrder order;
    }

    static final class Line { Goods g; int num; double price; String attrId, attrValue, serviceTimes, workDate; }

    static final class Pay {
        String channel, account;
        double amt;
        Pay(String channel, String account, double amt) { this.channel = channel; this.account = account; this.amt = amt; }
    }

    static final class Refund { String status, submit, audit, finish; double amt; List<String> accounts = new ArrayList<>(); }

    static final class PointOrder { String no, personId, shopId, time, dealTime, status = "00"; Goods g; int num, points; }

    static ShopData load() {
        try (Reader r = new InputStreamReader(ShopData.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            ShopData d = new Gson().fromJson(r, ShopData.class);
            for (Goods g : d.goods) g.type = d.category(g.cat).type;
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("shop-data.json: " + e, e);
        }
    }

    Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    Shop shop(String id) {
        for (Shop s : shops) if (s.id.equals(id)) return s;
        throw new Fail("请先选择门店");
    }

    Goods goods(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        for (Goods g : pointGoods) if (g.id.equals(id)) return g;
        throw new Fail("商品不存在");
    }

    Person person(String id) {
        for (Person p : persons) if (p.id.equals(id)) return p;
        throw new Fail("请先登录");
    }

    Coupon coupon(String id) {
        for (Coupon c : coupons) if (c.id.equals(id)) return c;
        throw new Fail("优惠券不存在");
    }

    String nextId(String prefix, String time) {
        return prefix + time.substring(0, 10).replace("-", "") + String.format("%04d", ++seq);
    }

    /** The business type's stored-value account: "01" general, else one account per business. */
    static String account(String businessType) {
        switch (businessType) {
            case "02": return "ACC003";
            case "05": return "ACC004";
            case "04": return "ACC005";
            case "03": return "ACC006";
            default: return "ACC001";
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    /** A JSON object in key order: o("k1", v1, "k2", v2 ...). */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of a list: {total, size, current, pages, records}; current is 1-based. */
    static Map<String, Object> page(List<?> all, int size, int current) {
        if (size <= 0) size = 20;
        if (current <= 0) current = 1;
        int from = Math.min(all.size(), (current - 1) * size);
        return o("total", all.size(), "size", size, "current", current, "pages", (all.size() + size - 1) / size,
                "records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** A refusal: the reply carries code 1 and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }
}
