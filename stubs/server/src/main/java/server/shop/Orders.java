// Stand-in for the shop back end's trade: carts, sale/points/recharge orders, payment, service records and refunds.
package server.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.shop.ShopData.Address;
import server.shop.ShopData.CartLine;
import server.shop.ShopData.Coupon;
import server.shop.ShopData.CouponRec;
import server.shop.ShopData.Fail;
import server.shop.ShopData.Goods;
import server.shop.ShopData.Line;
import server.shop.ShopData.Pay;
import server.shop.ShopData.PayOrder;
import server.shop.ShopData.Person;
import server.shop.ShopData.PointOrder;
import server.shop.ShopData.Refund;
import server.shop.ShopData.Shop;
import server.shop.ShopData.SubOrder;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.shop.ShopData.now;
import static server.shop.ShopData.o;
import static server.shop.ShopData.page;
import static server.shop.ShopData.r2;
import static server.shop.ShopService.num;
import static server.shop.ShopService.i;
import static server.shop.ShopService.s;
import static server.shop.ShopService.str;

final class Orders {
    /** Service status codes per business type: accepted, dispatched, serving, done, refund audit, refund closed. */
    private static final Map<String, String[]> FLOW = new HashMap<>();
    private static final Map<String, String> ACCOUNT_NAMES = new HashMap<>();
    private static final String WX_APP = "wx00000000stub0001", WX_MCH = "1900000109", WX_KEY = "shop-stand-in-merchant-key";

    static {
        FLOW.put("02", new String[]{"07", "00", "03", "04", "05", "06"});
        FLOW.put("05", FLOW.get("02"));
        FLOW.put("03", new String[]{"11", "00", "04", "08", "09", "10"});
        FLOW.put("04", new String[]{"06", "00", "02", "03", "04", "05"});
        String[] names = {"ACC001", "通用储值卡", "ACC003", "商超储值卡", "ACC004", "咖吧储值卡", "ACC005", "家政储值卡", "ACC006", "洗衣储值卡"};
        for (int k = 0; k < names.length; k += 2) ACCOUNT_NAMES.put(names[k], names[k + 1]);
    }

    private final ShopData d;
    private final Accounts acc;
    private final SecureRandom random = new SecureRandom();

    Orders(ShopData d, Accounts acc) {
        this.d = d;
        this.acc = acc;
    }

    void routes(ShopService s) {
        s.on("POST", "cart/*/*/addCartGoods", r -> toCart(d.shop(r.p(0)), d.person(r.p(1)), r.json(), false));
        s.on("POST", "cart/*/*/updateCartGoods", r -> toCart(d.shop(r.p(0)), d.person(r.p(1)), r.json(), true));
        s.on("POST", "cart/removeCartGoodsList", r -> {
            int n = 0;
            for (JsonElement e : r.array())
                for (Person p : d.persons)
                    for (int k = p.cart.size() - 1; k >= 0; k--)
                        if (p.cart.get(k).cartId.equals(str(e.getAsJsonObject(), "cartId"))) {
                            p.cart.remove(k);
                            n++;
                        }
            if (n == 0) throw new Fail("购物车商品不存在");
            return "已移除" + n + "件商品";
        });
        s.on("POST", "cart/*/*/cartsByBusinessType", r -> cart(d.shop(r.p(0)), d.person(r.p(1))));
        s.on("POST", "order/*/submitSaleOrder", r -> submitSale(d.shop(r.p(0)), r.json()));
        s.on("POST", "order/*/submitPointOrder", r -> submitPoints(d.shop(r.p(0)), r.json()));
        s.on("POST", "order/*/submitStoredOrder", r -> {
            Person p = d.person(r.p(0));
            String ruleId = str(r.json(), "storedRuleId");
            PayOrder po = new PayOrder();
            po.time = now();
            po.no = d.nextId("S", po.time);
            po.type = "02";
            po.personId = p.id;
            po.ruleId = ruleId;
            po.amt = rule(ruleId)[0];
            d.orders.put(po.no, po);
            return o("payOrderNo", po.no, "orderAmt", po.amt);
        });
        s.on("GET", "order/*/*/preparePayInfo", r -> {
            Person p = d.person(r.p(0));
            PayOrder po = order(r.p(1), p);
            payable(po);
            List<Object> list = new ArrayList<>();
            for (String a : Accounts.MONEY) {
                double due = 0;
                for (SubOrder so : po.subs) if (ShopData.account(so.type).equals(a)) due += so.amt;
                list.add(Accounts.account(p, a, r2(due)));
            }
            return list;
        });
        s.on("POST", "ShopPay/appPay", r -> pay(r.json()));
        s.on("GET", "order/*/*/allPayOrderPage", r -> payOrders(r, false));
        s.on("GET", "order/*/*/payingPayOrderPage", r -> payOrders(r, true));
        s.on("GET", "order/*/*/servicingOrderPage", r -> subOrders(r, "servicing"));
        s.on("GET", "order/*/*/servicedOrderPage", r -> subOrders(r, "serviced"));
        s.on("GET", "order/*/*/afterSaleOrderPage", r -> subOrders(r, "afterSale"));
        s.on("GET", "order/*/*/pointOrderPage", r -> {
            List<Object> list = new ArrayList<>();
            for (PointOrder po : d.pointOrders.values())
                if (po.personId.equals(r.p(1)) && (r.p(0).isEmpty() || r.p(0).equals(po.shopId)))
                    list.add(o("goodsId", po.g.id, "goodsPic", po.g.pic(), "orderStatus", po.status, "sellingPrice", po.points, "payOrderNo", po.no));
            Collections.reverse(list);
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("GET", "order/*/pointOrderDetail", r -> {
            PointOrder po = d.pointOrders.get(r.p(0));
            if (po == null) throw new Fail("订单不存在");
            return o("dealTime", po.dealTime, "goodsId", po.g.id, "goodsName", po.g.name, "goodsPic", po.g.pic(),
                    "orderRemark", "请到" + d.shop(po.shopId).name + "领取", "orderStatus", po.status, "orderTime", po.time,
                    "payOrderNo", po.no, "paySerialNo", "JF" + po.no, "sellingPrice", po.points);
        });
        s.on("GET", "order/*/subOrderDetail", r -> {
            SubOrder so = sub(r.p(0));
            Shop shop = d.shop(so.order.shopId);
            String status = so.records.isEmpty() ? null : so.records.get(so.records.size() - 1)[0];
            return o("subOrderDetailDto", o("businessType", so.type, "deliveryFee", (double) so.deliveryFee, "deliveryType", so.deliveryType,
                            "payOrderNo", so.order.no, "subDiscountAmt", so.discount, "subOrderAmt", so.amt, "subOrderId", so.id,
                            "subOrderRemark", "01".equals(so.deliveryType) ? "上门配送" : "到店自提", "subOrderStatus", status,
                            "subPayAmt", so.order.pays.isEmpty() ? 0.0 : so.amt, "payOrderTime", so.order.time),
                    "workOrderInfoDto", o("address", shop.address, "phone", shop.phone, "phoneNum", shop.phone,
                            "receiveAdress", so.receiveAddress, "receiver", so.receiver, "shopName", shop.name, "status", status),
                    "payOrderGoodsInfoDtoList", goods(so));
        });
        s.on("GET", "order/*/serviceRecord", r -> {
            SubOrder so = sub(r.p(0));
            return so.records.isEmpty() ? "" : so.records.get(so.records.size() - 1)[0];
        });
        s.on("GET", "order/*/serviceRecordList", r -> {
            SubOrder so = sub(r.p(0));
            List<Object> list = new ArrayList<>();
            for (String[] rec : so.records) list.add(o("businessType", so.type, "operateTime", rec[1], "operatorId", null, "status", rec[0]));
            return list;
        });
        s.on("GET", "order/*/refundProcessing", r -> {
            Refund f = sub(r.p(0)).refund;
            if (f == null) return o("status", "00");
            return o("auditTime", f.audit, "finishTime", f.finish, "refundAccountList", f.accounts, "refundAmount", f.amt,
                    "status", f.status, "submitTime", f.submit);
        });
        s.on("POST", "order/*/refundSubOrder", r -> refund(sub(r.p(0))));
        s.on("POST", "order/*/cancelSubOrder", r -> {
            PayOrder po = sub(r.p(0)).order;
            payable(po);
            po.status = "04";
            po.pending = null;
            for (SubOrder so : po.subs) {
                for (Line l : so.lines) l.g.stock += l.num;
                for (CouponRec rec : d.person(po.personId).couponRecs) if (rec.recId.equals(so.couponRecId)) rec.status = "00";
            }
            return true;
        });
    }

    // ---- cart ----

    private Object toCart(Shop shop, Person p, JsonObject b, boolean absolute) {
        Goods g = d.goods(str(b, "goodsId"));
        if (!Catalog.offered(shop, g)) throw new Fail("本店不售该商品");
        String attrValue = s(b, "goodsAttributeValue"), serviceTimes = s(b, "serviceTimes"), workDate = s(b, "workDate");
        if (serviceTimes != null && (g.serviceTimes == null || !Arrays.asList(g.serviceTimes.split(",")).contains(serviceTimes)))
            throw new Fail("服务时间段无效");
        if (workDate != null && !workDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) throw new Fail("服务日期无效");
        CartLine line = null;
        for (CartLine l : p.cart)
            if (l.shopId.equals(shop.id) && l.goodsId.equals(g.id) && (attrValue == null ? l.attrValue == null : attrValue.equals(l.attrValue))) line = l;
        int amount = absolute ? i(b, "goodsAmount") : (line == null ? 0 : line.amount) + i(b, "addGoodsAmount");
        if (amount < 1) throw new Fail("数量有误");
        if (amount > g.stock) throw new Fail("库存不足");
        if (line == null) {
            line = new CartLine();
            line.cartId = "C" + (++d.seq);
            line.shopId = shop.id;
            line.goodsId = g.id;
            line.attrId = s(b, "goodsAttributeId");
            line.attrValue = attrValue;
            p.cart.add(line);
        }
        line.amount = amount;
        if (serviceTimes != null) line.serviceTimes = serviceTimes;
        if (workDate != null) line.workDate = workDate;
        return absolute ? (Object) true : line.cartId;
    }

    /** The cart in groups by business type, each with its delivery fee and the best coupon the person holds for it. */
    private List<Object> cart(Shop shop, Person p) {
        List<Object> groups = new ArrayList<>();
        for (String type : shop.businessTypes) {
            List<Map<String, Object>> lines = new ArrayList<>();
            double sum = 0;
            for (CartLine l : p.cart) {
                Goods g = d.goods(l.goodsId);
                if (!l.shopId.equals(shop.id) || !type.equals(g.type)) continue;
                sum += g.effective() * l.amount;
                lines.add(o("cartId", l.cartId, "shopId", l.shopId, "goodsId", g.id, "goodsAmount", l.amount, "goodsPic", g.pic(),
                        "goodsAttributeId", l.attrId, "goodsAttributeValue", l.attrValue, "goodsServiceTimes", g.serviceTimes,
                        "serviceTimes", l.serviceTimes, "workDate", l.workDate, "goodsName", g.name, "businessType", g.type,
                        "sellingPrice", g.effective(), "stockNum", g.stock, "goodsAttributeList", Catalog.goods(g).get("goodAttribute"),
                        "deliverFee", fee(shop, type), "deliveryType", "01", "personCouponInfoDto", null, "shelfState", "01",
                        "goodsDes", g.des, "select", false));
            }
            if (lines.isEmpty()) continue;
            CouponRec best = null;
            for (CouponRec rec : acc.unusedCoupons(p, type)) {
                Coupon c = d.coupon(rec.couponId);
                if (c.full <= sum && (best == null || c.discount > d.coupon(best.couponId).discount)) best = rec;
            }
            Object coupon = best == null ? null : Accounts.coupon(d.coupon(best.couponId), best.recId, "00");
            for (Map<String, Object> l : lines) l.put("personCouponInfoDto", coupon);
            groups.add(o("cartGoodsDtoList", lines, "deliverFee", fee(shop, type), "deliveryType", "01", "personCouponInfoDto", coupon));
        }
        return groups;
    }

    private static int fee(Shop shop, String type) {
        Integer fee = "04".equals(type) ? null : shop.deliverFee.get(type);
        return fee == null ? 0 : fee;
    }

    // ---- orders ----

    /** A sale order from the person's cart lines: one sub-order per business type; stock, coupons and cart change. */
    private Object submitSale(Shop shop, JsonObject b) {
        Person p = d.person(str(b, "personId"));
        JsonArray groups = b.has("appBusinessCartVoList") ? b.getAsJsonArray("appBusinessCartVoList") : new JsonArray();
        List<SubOrder> subs = new ArrayList<>();
        List<CartLine> used = new ArrayList<>();
        Map<Goods, Integer> wanted = new HashMap<>();
        boolean delivered = false;
        for (JsonElement e : groups) {
            JsonObject group = e.getAsJsonObject();
            SubOrder so = new SubOrder();
            so.type = str(group, "businessTypeCode");
            so.deliveryType = s(group, "deliveryType") == null ? "01" : str(group, "deliveryType");
            delivered |= so.deliveryType.equals("01");
            for (JsonElement item : group.has("appCartVoList") ? group.getAsJsonArray("appCartVoList") : new JsonArray()) {
                CartLine cl = null;
                for (CartLine l : p.cart) if (l.cartId.equals(str(item.getAsJsonObject(), "cartId")) && l.shopId.equals(shop.id)) cl = l;
                if (cl == null || used.contains(cl)) throw new Fail("购物车商品已失效，请刷新购物车");
                Goods g = d.goods(cl.goodsId);
                if (!g.type.equals(so.type)) throw new Fail("商品业务类型有误");
                if (so.type.equals("04") && (cl.workDate == null || cl.serviceTimes == null)) throw new Fail("请选择" + g.name + "的服务时间");
                Integer n = wanted.get(g);
                wanted.put(g, (n == null ? 0 : n) + cl.amount);
                if (wanted.get(g) > g.stock) throw new Fail(g.name + "库存不足");
                used.add(cl);
                so.lines.add(line(g, cl.amount, cl.attrId, cl.attrValue, cl.serviceTimes, cl.workDate));
            }
            if (so.lines.isEmpty()) continue;
            CouponRec rec = null;
            String recId = s(group, "couponRecId");
            if (recId != null && !recId.isEmpty()) {
                for (CouponRec c : p.couponRecs) if (c.recId.equals(recId)) rec = c;
                if (rec == null) throw new Fail("优惠券不可用");
            }
            price(so, shop, rec);
            subs.add(so);
        }
        if (subs.isEmpty()) throw new Fail("请选择商品");
        Address a = address(p, str(b, "personAddressId"));
        if (a == null && delivered) throw new Fail("请先选择地址");
        PayOrder po = place(p, shop, subs, a, now());
        p.cart.removeAll(used);
        return o("orderAmt", po.amt, "orderSource", "01", "orderType", "01", "orderStatus", po.status, "payOrderNo", po.no,
                "personalAccountId", null);
    }

    private static Line line(Goods g, int num, String attrId, String attrValue, String serviceTimes, String workDate) {
        Line l = new Line();
        l.g = g;
        l.num = num;
        l.price = g.effective();
        l.attrId = attrId;
        l.attrValue = attrValue;
        l.serviceTimes = serviceTimes;
        l.workDate = workDate;
        return l;
    }

    private void price(SubOrder so, Shop shop, CouponRec rec) {
        double sum = 0;
        for (Line l : so.lines) sum += l.price * l.num;
        so.goodsAmt = r2(sum);
        so.deliveryFee = "01".equals(so.deliveryType) ? fee(shop, so.type) : 0;
        if (rec != null) {
            Coupon c = d.coupon(rec.couponId);
            if (!c.type.equals(so.type) || !acc.status(rec).equals("00") || so.goodsAmt < c.full) throw new Fail("优惠券不可用");
            so.discount = c.discount;
            so.couponRecId = rec.recId;
        }
        so.amt = r2(Math.max(0, so.goodsAmt - so.discount) + so.deliveryFee);
    }

    /** The chosen address; "" takes the default (or the first) one. */
    private static Address address(Person p, String id) {
        for (Address a : p.addresses) if (id.isEmpty() ? a.isDefault : a.id.equals(id)) return a;
        if (!id.isEmpty()) throw new Fail("地址不存在");
        return p.addresses.isEmpty() ? null : p.addresses.get(0);
    }

    private PayOrder place(Person p, Shop shop, List<SubOrder> subs, Address a, String time) {
        PayOrder po = new PayOrder();
        po.time = time;
        po.no = d.nextId("P", time);
        po.type = "01";
        po.personId = p.id;
        po.shopId = shop.id;
        for (SubOrder so : subs) {
            so.id = po.no + "-" + (po.subs.size() + 1);
            so.order = po;
            if (a != null) {
                so.receiver = a.name;
                so.receiverPhone = a.phone;
                so.receiveAddress = a.community + a.address;
            }
            for (Line l : so.lines) l.g.stock -= l.num;
            for (CouponRec rec : p.couponRecs) if (rec.recId.equals(so.couponRecId)) rec.status = "01";
            po.amt += so.amt;
            po.subs.add(so);
            d.subOrders.put(so.id, so);
        }
        po.amt = r2(po.amt);
        d.orders.put(po.no, po);
        return po;
    }

    private Object submitPoints(Shop shop, JsonObject b) {
        Person p = d.person(str(b, "personId"));
        JsonArray items = b.has("orderGoodsVoList") ? b.getAsJsonArray("orderGoodsVoList") : new JsonArray();
        if (items.size() == 0) throw new Fail("请选择商品");
        int total = 0;
        for (JsonElement e : items) {
            Goods g = d.goods(str(e.getAsJsonObject(), "goodsId"));
            int n = i(e.getAsJsonObject(), "amount");
            if (g.points == null) throw new Fail("该商品不能用积分兑换");
            if (n < 1 || n > g.stock) throw new Fail(n < 1 ? "数量有误" : "库存不足");
            total += g.points * n;
        }
        if (total > p.pointBalance) throw new Fail("积分不足");
        PointOrder po = null;
        for (JsonElement e : items)
            po = pointOrder(p, shop, d.goods(str(e.getAsJsonObject(), "goodsId")), i(e.getAsJsonObject(), "amount"), now());
        return o("orderAmt", (double) total, "orderSource", "01", "orderType", "03", "orderStatus", po.status, "payOrderNo", po.no,
                "personalAccountId", p.id + "-ACC002");
    }

    private PointOrder pointOrder(Person p, Shop shop, Goods g, int num, String time) {
        acc.points(p, -g.points * num, "兑换" + g.name, time);
        g.stock -= num;
        PointOrder po = new PointOrder();
        po.no = d.nextId("J", time);
        po.personId = p.id;
        po.shopId = shop.id;
        po.time = time;
        po.g = g;
        po.num = num;
        po.points = g.points * num;
        d.pointOrders.put(po.no, po);
        return po;
    }

    /** A recharge rule "R<type>-<n>": {recharge, bonus}. */
    private double[] rule(String id) {
        if (id.matches("R\\d\\d-\\d+")) {
            List<double[]> rules = d.storedRules.get(id.substring(1, 3));
            int n = Integer.parseInt(id.substring(4));
            if (rules != null && n >= 1 && n <= rules.size()) return rules.get(n - 1);
        }
        throw new Fail("充值规则不存在");
    }

    private PayOrder order(String no, Person p) {
        PayOrder po = d.orders.get(no);
        if (po == null || !po.personId.equals(p.id)) throw new Fail("订单不存在");
        return po;
    }

    private SubOrder sub(String id) {
        SubOrder so = d.subOrders.get(id);
        if (so == null) throw new Fail("订单不存在");
        return so;
    }

    private static void payable(PayOrder po) {
        if (!po.status.equals("02") && !po.status.equals("03")) throw new Fail(po.status.equals("04") ? "订单已关闭" : "订单已支付");
    }

    // ---- payment ----

    /**
     * Stored-value parts ("03") are paid at once when they cover the order, after the pay password was checked;
     * with an Alipay ("01") or WeChat ("02") part the order waits for that channel, holding the whole split.
     */
    private Object pay(JsonObject b) {
        Person p = d.person(str(b, "personId"));
        PayOrder po = order(str(b, "payOrderNo"), p);
        payable(po);
        List<Pay> items = new ArrayList<>();
        Map<String, Double> perAccount = new LinkedHashMap<>();
        double total = 0, third = 0;
        String channel = null;
        for (JsonElement e : b.has("channelAmt") ? b.getAsJsonArray("channelAmt") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            String ch = str(c, "payChannel");
            double amt = r2(num(c, "amt"));
            if (amt <= 0) continue;
            String account = null;
            if (ch.equals("03")) {
                if (po.type.equals("02")) throw new Fail("充值订单请使用微信或支付宝支付");
                String id = str(c, "personalAccountId");
                account = id.startsWith(p.id + "-") ? id.substring(p.id.length() + 1) : "";
                if (!p.balance.containsKey(account)) throw new Fail("储值账户有误");
                Double sum = perAccount.get(account);
                perAccount.put(account, r2((sum == null ? 0 : sum) + amt));
            } else if (ch.equals("01") || ch.equals("02")) {
                third += amt;
                channel = ch;
            } else {
                throw new Fail("支付方式有误");
            }
            items.add(new Pay(ch, account, amt));
            total += amt;
        }
        for (Map.Entry<String, Double> e : perAccount.entrySet()) {
            if (e.getValue() > p.balance.get(e.getKey()) + 0.005) throw new Fail(ACCOUNT_NAMES.get(e.getKey()) + "余额不足");
            if (!e.getKey().equals("ACC001")) {
                double due = 0;
                for (SubOrder so : po.subs) if (ShopData.account(so.type).equals(e.getKey())) due += so.amt;
                if (e.getValue() > due + 0.005) throw new Fail(ACCOUNT_NAMES.get(e.getKey()) + "只能支付本业务的商品");
            }
        }
        if (Math.abs(total - po.amt) > 0.005) throw new Fail("支付金额与订单金额不符");
        if (third == 0) {
            if (!p.payChecked) throw new Fail("请先输入支付密码");
            p.payChecked = false;
            settle(po, items, now());
            return o("payStatus", "00", "wxPrepay", null, "aliPrepay", null);
        }
        po.pending = items;
        po.status = "03";
        return o("payStatus", "03", "wxPrepay", "02".equals(channel) ? wxPrepay(po) : null,
                "aliPrepay", "01".equals(channel) ? o("orderInfo", aliOrderInfo(po, third)) : null);
    }

    boolean thirdPartyPaid(String no) {
        PayOrder po = d.orders.get(no);
        if (po == null || po.pending == null) return false;
        try {
            settle(po, po.pending, now());
            return true;
        } catch (Fail f) {
            return false;
        }
    }

    private void settle(PayOrder po, List<Pay> items, String time) {
        Person p = d.person(po.personId);
        for (Pay x : items)
            if (x.channel.equals("03") && x.amt > p.balance.get(x.account) + 0.005) throw new Fail(ACCOUNT_NAMES.get(x.account) + "余额不足");
        for (Pay x : items) if (x.channel.equals("03")) acc.store(p, x.account, x.amt, "02", "储值支付", time);
        po.pays = items;
        po.pending = null;
        po.status = "00";
        if (po.type.equals("02")) {
            double[] rule = rule(po.ruleId);
            acc.store(p, ShopData.account(po.ruleId.substring(1, 3)), rule[0] + rule[1], "01", channelName(items.get(0).channel), time);
        }
        for (SubOrder so : po.subs) record(so, 0, time);
    }

    private static String channelName(String ch) { return ch.equals("01") ? "支付宝" : ch.equals("02") ? "微信" : "储值"; }

    private Object wxPrepay(PayOrder po) {
        String nonce = new BigInteger(64, random).toString(16);
        long ts = System.currentTimeMillis() / 1000;
        // The prepay id is built locally from the order number and signed with the fixed app id,
        // merchant id and key above, whereas in WeChat Pay a prepay id comes back from WeChat's
        // own unified-order service.
        String prepay = "wx" + po.no;
        String sign = md5("appid=" + WX_APP + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH + "&prepayid=" + prepay
                + "&timestamp=" + ts + "&key=" + WX_KEY);
        return o("appid", WX_APP, "noncestr", nonce, "partnerid", WX_MCH, "prepayid", prepay, "sign", sign, "timestamp", ts);
    }

    private static String aliOrderInfo(PayOrder po, double amt) {
        try {
            String biz = "{\"out_trade_no\":\"" + po.no + "\",\"total_amount\":\"" + String.format("%.2f", amt)
                    + "\",\"subject\":\"" + (po.type.equals("02") ? "储值充值" : "示例生活订单") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            // The order string names RSA2 as its sign type but carries no sign parameter, unlike
            // the order string Alipay's app payment expects, which includes a signature made with
            // the merchant's private key.
            return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(now(), "UTF-8") + "&version=1.0";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lists, service records, refunds ----

    private Object payOrders(ShopService.Req r, boolean unpaidOnly) {
        List<Object> list = new ArrayList<>();
        for (PayOrder po : d.orders.values()) {
            if (!po.type.equals("01") || !po.personId.equals(r.p(1)) || !(r.p(0).isEmpty() || r.p(0).equals(po.shopId))) continue;
            boolean unpaid = po.status.equals("02") || po.status.equals("03");
            if (unpaidOnly && !unpaid) continue;
            List<Object> subs = new ArrayList<>();
            for (SubOrder so : po.subs) subs.add(myOrderType(so));
            list.add(o("payOrderNo", po.no, "personId", po.personId, "shopId", po.shopId, "payAmt", po.amt, "orderStatus", po.status,
                    "payOrderUnclearMoney", unpaid ? po.amt : 0.0, "appSubOrderDtoList", subs));
        }
        Collections.reverse(list);
        return page(list, r.qi("size", 20), r.qi("current", 1));
    }

    private Object subOrders(ShopService.Req r, String which) {
        List<Object> list = new ArrayList<>();
        for (SubOrder so : d.subOrders.values()) {
            PayOrder po = so.order;
            if (po.pays.isEmpty() || !po.personId.equals(r.p(1)) || !(r.p(0).isEmpty() || r.p(0).equals(po.shopId))) continue;
            String state = so.refund != null ? "afterSale" : so.finished ? "serviced" : "servicing";
            if (state.equals(which)) list.add(myOrderType(so));
        }
        Collections.reverse(list);
        return page(list, r.qi("size", 20), r.qi("current", 1));
    }

    private Map<String, Object> myOrderType(SubOrder so) {
        int count = 0;
        for (Line l : so.lines) count += l.num;
        return o("subOrderId", so.id, "businessType", so.type, "subOrderAmt", so.amt, "deliveryType", so.deliveryType,
                "businessTypeName", d.businessNames.get(so.type), "goodsAmount", count, "deliveryFee", so.deliveryFee,
                "appOrderGoodsDtoList", goods(so));
    }

    private static List<Object> goods(SubOrder so) {
        List<Object> list = new ArrayList<>();
        for (Line l : so.lines)
            list.add(o("goodsId", l.g.id, "goodsName", l.g.name, "goodsPic", l.g.pic(), "goodsDes", l.g.des, "payGoodsPrice", l.price,
                    "payGoodsNum", l.num, "businessType", so.type));
        return list;
    }

    private static void record(SubOrder so, int step, String time) {
        so.records.add(new String[]{FLOW.get(so.type)[step], time});
    }

    /** A refund of a paid sub-order still in service: its share of each payment goes back where it came from. */
    private Object refund(SubOrder so) {
        PayOrder po = so.order;
        if (po.pays.isEmpty() || so.refund != null || so.finished) throw new Fail(so.refund != null ? "该订单已申请退款" : "该订单不能退款");
        Person p = d.person(po.personId);
        String time = now();
        Refund f = new Refund();
        f.amt = so.amt;
        f.submit = f.audit = f.finish = time;
        f.status = "30";
        // A business account paid for its own business's sub-orders; the general account and third parties for the rest.
        String own = ShopData.account(so.type);
        double typeTotal = 0, ownPaid = 0, pool = po.amt;
        for (SubOrder s : po.subs) if (s.type.equals(so.type)) typeTotal += s.amt;
        for (Pay x : po.pays) {
            boolean business = x.channel.equals("03") && !x.account.equals("ACC001");
            if (business) pool -= x.amt;
            if (business && x.account.equals(own)) ownPaid += x.amt;
        }
        double rest = so.amt - ownPaid * so.amt / typeTotal;
        for (Pay x : po.pays) {
            boolean business = x.channel.equals("03") && !x.account.equals("ACC001");
            double part = r2(!business ? (pool <= 0 ? 0 : x.amt * rest / pool) : x.account.equals(own) ? x.amt * so.amt / typeTotal : 0);
            if (part <= 0) continue;
            if (x.channel.equals("03")) acc.store(p, x.account, part, "01", "退款", time);
            String name = x.channel.equals("03") ? ACCOUNT_NAMES.get(x.account) : channelName(x.channel);
            if (!f.accounts.contains(name)) f.accounts.add(name);
        }
        so.refund = f;
        record(so, 4, time);
        record(so, 5, time);
        boolean all = true;
        for (SubOrder s : po.subs) all &= s.refund != null;
        if (all) po.status = "06";
        return true;
    }

    // ---- seed ----

    /** Sets up the seeded people: their deposits, points and coupons, then their earlier orders. */
    void seed() {
        for (Person p : d.persons) {
            acc.init(p);
            if (p.orders != null) for (ShopData.SeedOrder s : p.orders) {
                Shop shop = d.shop(s.shop);
                Map<String, SubOrder> byType = new LinkedHashMap<>();
                for (Object[] gl : s.goods) {
                    Goods g = d.goods((String) gl[0]);
                    SubOrder so = byType.get(g.type);
                    if (so == null) {
                        so = new SubOrder();
                        so.type = g.type;
                        so.deliveryType = "01";
                        byType.put(g.type, so);
                    }
                    so.lines.add(line(g, ((Number) gl[1]).intValue(), null, null, s.serviceTimes, s.workDate));
                }
                for (SubOrder so : byType.values()) price(so, shop, null);
                PayOrder po = place(p, shop, new ArrayList<>(byType.values()), address(p, ""), s.time);
                settle(po, Collections.singletonList(new Pay("02", null, po.amt)), s.time);
                for (SubOrder so : po.subs) {
                    for (int step = 1; step <= ("finished".equals(s.stage) ? 3 : 2); step++) record(so, step, s.time);
                    so.finished = "finished".equals(s.stage);
                }
            }
            if (p.pointOrders != null) for (ShopData.SeedPointOrder s : p.pointOrders) {
                PointOrder po = pointOrder(p, d.shop(s.shop), d.goods(s.goods), 1, s.time);
                if (s.collected != null) {
                    po.status = "01";
                    po.dealTime = s.collected;
                }
            }
        }
    }
}
