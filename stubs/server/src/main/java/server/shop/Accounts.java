// Stand-in for the shop back end's people: SMS sign-in, profile, addresses, stored-value accounts, points and coupons.
package server.shop;

import com.google.gson.JsonObject;
import server.shop.ShopData.Address;
import server.shop.ShopData.Coupon;
import server.shop.ShopData.CouponRec;
import server.shop.ShopData.Person;
import server.shop.ShopData.PointsLog;
import server.shop.ShopData.StoredLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.shop.ShopData.now;
import static server.shop.ShopData.o;
import static server.shop.ShopData.page;
import static server.shop.ShopData.r2;
import static server.shop.ShopService.str;

final class Accounts {
    /** Stored-value accounts: general, then one per business type; ACC002 holds the points. */
    static final String[] MONEY = {"ACC001", "ACC003", "ACC004", "ACC005", "ACC006"};
    private final ShopData d;
    private final Sms sms;
    private final Images images;
    private int ids;

    Accounts(ShopData d, Sms sms, Images images) {
        this.d = d;
        this.sms = sms;
        this.images = images;
    }

    void routes(ShopService s) {
        s.on("GET", "person/login/verfyCode", r -> { sms.issue(r.q("personPhoneNum")); return "验证码已发送"; });
        s.on("POST", "person/login/sms", r -> login(str(r.json(), "phoneNum"), str(r.json(), "verifyCode")));
        s.on("POST", "person/sendVeryCode", r -> { sms.issue(r.q("phone")); return "验证码已发送"; });
        s.on("POST", "person/verifyPhoneCode", r -> {
            if (!sms.check(r.q("phoneNum"), r.q("verifyCode"))) throw new ShopData.Fail("验证码错误");
            for (Person p : d.persons) if (p.phone.equals(r.q("phoneNum"))) p.phoneVerified = true;
            return "验证成功";
        });
        s.on("POST", "person/changePinCode", r -> {
            Person p = d.person(r.q("personId"));
            if (!p.phoneVerified) throw new ShopData.Fail("请先验证手机号");
            if (!r.q("password").matches("\\d{6}")) throw new ShopData.Fail("支付密码为6位数字");
            if (!r.q("password").equals(r.q("confirmCode"))) throw new ShopData.Fail("两次输入的密码不一致");
            p.payPassword = r.q("password");
            p.phoneVerified = false;
            return "修改成功";
        });
        s.on("POST", "ShopPay/storedCheckPsd", r -> {
            Person p = d.person(str(r.json(), "personId"));
            if (p.payPassword == null) throw new ShopData.Fail("请先设置支付密码");
            p.payChecked = p.payPassword.equals(str(r.json(), "pinCode"));
            if (!p.payChecked) throw new ShopData.Fail("支付密码错误");
            return true;
        });
        s.on("POST", "person/*/updateInfo", r -> {
            Person p = d.person(r.p(0));
            JsonObject b = r.json();
            if (str(b, "personName").trim().isEmpty()) throw new ShopData.Fail("请输入昵称");
            p.name = str(b, "personName").trim();
            p.birthday = str(b, "birthday");
            p.sex = str(b, "sex");
            return true;
        });
        s.on("POST", "person/uploadFile", r -> images.upload(r.contentType, r.body));
        s.on("GET", "person/*/personCenter", r -> {
            Person p = d.person(r.p(0));
            return o("couponCount", unusedCoupons(p, null).size(), "gradeId", p.gradeId, "gradeName", p.gradeName,
                    "personAccountMoney", money(p), "personId", p.id, "personName", p.name, "point", p.pointBalance);
        });
        s.on("GET", "person/*/personAccountInfo", r -> {
            Person p = d.person(r.p(0));
            List<Object> list = new ArrayList<>();
            for (String type : new String[]{"ACC001", "ACC002", "ACC003", "ACC004", "ACC005", "ACC006"})
                list.add(account(p, type, null));
            return list;
        });
        s.on("GET", "person/stored/ruleList", r -> {
            List<Object> list = new ArrayList<>();
            List<double[]> rules = d.storedRules.get(r.q("businessType"));
            if (rules != null) for (int i = 0; i < rules.size(); i++) {
                int recharge = (int) rules.get(i)[0], bonus = (int) rules.get(i)[1];
                list.add(o("businessType", r.q("businessType"), "storedRuleId", "R" + r.q("businessType") + "-" + (i + 1),
                        "storedRuleExplain", "充" + recharge + "送" + bonus, "storedRuleName", recharge + "元档",
                        "storedRuleProportion", bonus, "storedRuleRecharge", recharge));
            }
            return list;
        });
        s.on("GET", "person/*/storedDetailPage", r -> {
            List<Object> list = new ArrayList<>();
            for (StoredLog l : d.person(r.p(0)).storedLog)
                list.add(o("accountType", l.account, "createTime", l.time, "operationNum", l.num, "operationType", l.opType,
                        "payAmt", l.num, "payType", l.payType, "storedBalance", l.balance, "storedDetailedId", l.id));
            Collections.reverse(list);
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("POST", "person/*/integralInfo/list", r -> {
            Person p = d.person(r.p(0));
            List<Object> list = new ArrayList<>();
            for (PointsLog l : p.pointsLog)
                list.add(o("integralBalance", String.valueOf(l.balance), "integralDetailedId", l.id, "operationNum", l.num,
                        "operationReason", l.reason, "operationType", l.opType, "personName", p.name, "storedChannelType", "01",
                        "updateTime", l.time));
            Collections.reverse(list);
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("GET", "person/*/queryPersonDefaultAddress", r -> {
            Person p = d.person(r.p(0));
            for (Address a : p.addresses) if (a.isDefault) return address(p, a);
            return p.addresses.isEmpty() ? null : address(p, p.addresses.get(0));
        });
        s.on("GET", "person/*/queryPersonAddressList", r -> {
            Person p = d.person(r.p(0));
            List<Object> list = new ArrayList<>();
            for (Address a : p.addresses) list.add(address(p, a));
            return list;
        });
        s.on("POST", "person/*/addAddress", r -> {
            Person p = d.person(r.p(0));
            Address a = new Address();
            a.id = "ad" + p.id + "-" + (++ids);
            a.createTime = now();
            fill(p, a, r.json());
            p.addresses.add(a);
            if (a.isDefault || p.addresses.size() == 1) makeDefault(p, a);
            return a.id;
        });
        s.on("POST", "person/*/updateAddress", r -> {
            for (Person p : d.persons) for (Address a : p.addresses) if (a.id.equals(r.p(0))) {
                fill(p, a, r.json());
                if (a.isDefault) makeDefault(p, a);
                return a.id;
            }
            throw new ShopData.Fail("地址不存在");
        });
        s.on("GET", "person/*/activeCouponList", r -> {
            ShopData.Shop shop = d.shop(r.p(0));
            List<Object> list = new ArrayList<>();
            for (Coupon c : d.coupons)
                if (shop.businessTypes.contains(c.type) && !expired(c)) list.add(coupon(c, null, "00"));
            return list;
        });
        s.on("POST", "person/receiveCoupon", r -> {
            Person p = d.person(str(r.json(), "personId"));
            Coupon c = d.coupon(str(r.json(), "couponId"));
            if (expired(c)) throw new ShopData.Fail("优惠券已过期");
            for (CouponRec rec : p.couponRecs) if (rec.couponId.equals(c.id)) throw new ShopData.Fail("您已领取过该优惠券");
            claim(p, c.id);
            return true;
        });
        s.on("POST", "person/*/couponInfoPage", r -> {
            Person p = d.person(r.p(0));
            String status = str(r.json(), "personCouponStatus");
            List<Object> list = new ArrayList<>();
            for (CouponRec rec : p.couponRecs) if (status(rec).equals(status)) list.add(coupon(d.coupon(rec.couponId), rec.recId, status));
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("GET", "person/*/personBusinessCouponList", r -> {
            List<Object> list = new ArrayList<>();
            for (CouponRec rec : unusedCoupons(d.person(r.p(0)), r.q("businessTypeCode")))
                list.add(coupon(d.coupon(rec.couponId), rec.recId, "00"));
            return list;
        });
    }

    private Object login(String phone, String code) {
        if (!sms.check(phone, code)) throw new ShopData.Fail("验证码错误");
        Person p = null;
        for (Person q : d.persons) if (q.phone.equals(phone)) p = q;
        if (p == null) {
            p = new Person();
            p.id = "p" + (1001 + d.persons.size());
            p.phone = phone;
            p.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            p.gradeId = "1";
            p.gradeName = "普通会员";
            p.registerTime = now();
            init(p);
            d.persons.add(p);
        }
        p.lastLoginTime = now();
        double orderAmt = 0;
        int orderNum = 0;
        for (ShopData.PayOrder po : d.orders.values())
            if (po.personId.equals(p.id) && po.type.equals("01") && !po.pays.isEmpty()) {
                orderAmt += po.amt;
                orderNum++;
            }
        String shopName = null;
        for (ShopData.Shop s : d.shops) if (s.id.equals(p.shopId)) shopName = s.name;
        return o("accountBalance", String.format("%.2f", money(p)), "accountIntegral", String.valueOf(p.pointBalance),
                "birthday", p.birthday, "lastLoginTime", p.lastLoginTime, "orderAmt", String.format("%.2f", orderAmt),
                "orderNum", String.valueOf(orderNum), "personId", p.id, "phoneNum", p.phone, "platformId", "01",
                "registerChannel", "01", "registerTime", p.registerTime, "personName", p.name, "sex", p.sex,
                "shopId", p.shopId, "shopName", shopName, "storedAccountId", p.id + "-ACC001", "gradeId", p.gradeId,
                "gradeName", p.gradeName);
    }

    /** Sets up a person's accounts, then replays the seeded deposits, points and claimed coupons. */
    void init(Person p) {
        for (String a : MONEY) p.balance.put(a, 0.0);
        if (p.stored != null) for (ShopData.SeedStored s : p.stored) store(p, s.account, s.amount, "01", "微信", s.time);
        if (p.points != null) for (ShopData.SeedPoints s : p.points) points(p, s.num, s.reason, s.time);
        if (p.coupons != null) for (String c : p.coupons) claim(p, c);
    }

    /** Moves money in ("01") or out ("02") of a stored-value account and logs it. */
    void store(Person p, String account, double amt, String opType, String payType, String time) {
        double balance = r2(p.balance.get(account) + ("01".equals(opType) ? amt : -amt));
        if (balance < 0) throw new ShopData.Fail("余额不足");
        p.balance.put(account, balance);
        StoredLog l = new StoredLog();
        l.id = "SD" + p.id + "-" + (p.storedLog.size() + 1);
        l.account = account;
        l.time = time;
        l.opType = opType;
        l.payType = payType;
        l.num = r2(amt);
        l.balance = balance;
        p.storedLog.add(l);
    }

    /** Adds (or with a negative number takes) points and logs it. */
    void points(Person p, int num, String reason, String time) {
        if (p.pointBalance + num < 0) throw new ShopData.Fail("积分不足");
        p.pointBalance += num;
        PointsLog l = new PointsLog();
        l.id = "JF" + p.id + "-" + (p.pointsLog.size() + 1);
        l.time = time;
        l.reason = reason;
        l.opType = num < 0 ? "00" : "01";
        l.num = Math.abs(num);
        l.balance = p.pointBalance;
        p.pointsLog.add(l);
    }

    private void claim(Person p, String couponId) {
        CouponRec rec = new CouponRec();
        rec.recId = "CR" + p.id + "-" + (p.couponRecs.size() + 1);
        rec.couponId = d.coupon(couponId).id;
        p.couponRecs.add(rec);
    }

    /** "00" unused, "01" used, "02" expired. */
    String status(CouponRec rec) { return rec.status.equals("00") && expired(d.coupon(rec.couponId)) ? "02" : rec.status; }

    private static boolean expired(Coupon c) { return c.end.compareTo(now().substring(0, 10)) < 0; }

    /** The person's unused coupons, of one business type unless type is empty. */
    List<CouponRec> unusedCoupons(Person p, String type) {
        List<CouponRec> list = new ArrayList<>();
        for (CouponRec rec : p.couponRecs)
            if (status(rec).equals("00") && (type == null || type.isEmpty() || d.coupon(rec.couponId).type.equals(type))) list.add(rec);
        return list;
    }

    static Map<String, Object> coupon(Coupon c, String recId, String status) {
        return o("activityDec", c.activity, "couponDec", c.des, "couponId", c.id, "couponName", c.name, "discountAmount", c.discount,
                "couponStatus", status, "fullAmount", c.full, "couponBegintime", c.begin, "couponEndtime", c.end, "couponRecId", recId);
    }

    static double money(Person p) {
        double sum = 0;
        for (double v : p.balance.values()) sum += v;
        return r2(sum);
    }

    /** The AccountInfo bean; subOrderPayMoney is what an order asks of this account (null outside paying). */
    static Map<String, Object> account(Person p, String type, Double subOrderPayMoney) {
        double balance = type.equals("ACC002") ? p.pointBalance : p.balance.get(type);
        return o("accountMoney", balance, "accountBalance", balance, "accountType", type, "personalAccountId", p.id + "-" + type,
                "subOrderPayMoney", subOrderPayMoney, "payMoney", null);
    }

    private static Map<String, Object> address(Person p, Address a) {
        return o("address", a.address, "communityName", a.community, "createTime", a.createTime, "isDefault", a.isDefault,
                "personAddressId", a.id, "personId", p.id, "personName", a.name, "personPhoneNum", a.phone);
    }

    private static void fill(Person p, Address a, JsonObject b) {
        if (str(b, "communityName").isEmpty() || str(b, "address").trim().isEmpty()) throw new ShopData.Fail("请填写社区和详细地址");
        if (str(b, "personName").trim().isEmpty() || str(b, "personPhoneNum").trim().isEmpty()) throw new ShopData.Fail("请填写联系人和电话");
        a.community = str(b, "communityName");
        a.address = str(b, "address").trim();
        a.name = str(b, "personName").trim();
        a.phone = str(b, "personPhoneNum").trim();
        a.isDefault = b.has("isDefault") && !b.get("isDefault").isJsonNull() && b.get("isDefault").getAsBoolean();
    }

    private static void makeDefault(Person p, Address def) {
        for (Address a : p.addresses) a.isDefault = a == def;
    }
}
