// Stand-in for the shop back end's catalogue: communities and shops near a point, banners, categories and goods.
package server.shop;

import server.shop.ShopData.Area;
import server.shop.ShopData.Attr;
import server.shop.ShopData.Banner;
import server.shop.ShopData.Category;
import server.shop.ShopData.Community;
import server.shop.ShopData.Goods;
import server.shop.ShopData.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.shop.ShopData.o;
import static server.shop.ShopData.page;

final class Catalog {
    private final ShopData d;

    Catalog(ShopData d) { this.d = d; }

    void routes(ShopService s) {
        s.on("POST", "shop/queryCommunityByPoint", r -> near(Double.parseDouble(r.q("latitude")), Double.parseDouble(r.q("longitude"))));
        s.on("POST", "shop/queryShopList", r -> shops(ShopService.str(r.json(), "communityName")));
        s.on("POST", "goods/queryFrontPageInfo", r -> frontPage(d.shop(r.q("shopId"))));
        s.on("GET", "goods/*/shopGoodsCategory/businessTypeList", r -> businessTypes(d.shop(r.p(0))));
        s.on("GET", "goods/*/*/categoryGoodsList", r -> {
            Shop shop = d.shop(r.p(0));
            List<Object> list = new ArrayList<>();
            for (Goods g : d.goods) if (offered(shop, g) && under(g.cat, r.p(1))) list.add(goods(g));
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("POST", "goods/*/queryGoodsList", r -> {
            Shop shop = d.shop(r.p(0));
            String name = ShopService.str(r.json(), "goodsName").trim().toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Goods g : d.goods) if (offered(shop, g) && (g.name.toLowerCase().contains(name) || inCategoryNamed(g.cat, name))) list.add(goods(g));
            return page(list, r.qi("size", 30), r.qi("current", 1));
        });
        s.on("GET", "goods/*/queryBannerGoodsList", r -> {
            Shop shop = d.shop(r.p(0));
            List<Object> list = new ArrayList<>();
            for (String id : banner(r.q("bannerId")).goods) if (offered(shop, d.goods(id))) list.add(goods(d.goods(id)));
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("GET", "goods/*/query/pointGoodsList", r -> {
            d.shop(r.p(0));
            List<Object> list = new ArrayList<>();
            for (Goods g : d.pointGoods) list.add(goods(g));
            return page(list, r.qi("size", 20), r.qi("current", 1));
        });
        s.on("GET", "goods/*/*/detailInfo", r -> {
            d.shop(r.p(0));
            Goods g = d.goods(r.p(1));
            return o("goodsId", g.id, "goodsName", g.name, "goodsPic", g.pics(), "stockUnit", g.unit,
                    "sellingPrice", g.points != null ? (double) g.points : g.price, "stockNum", g.stock, "promotePrice", g.promote,
                    "saleState", "01", "shelfState", "01", "goodsDes", g.des, "businessType", g.type,
                    "serviceTimes", g.serviceTimes, "serviceDuration", g.duration);
        });
        s.on("POST", "houseFrontpage/houseBannerDetail", r -> banners(d.banners.get("house")));
        s.on("POST", "laundryFrontpage/laundryBannerDetail", r -> banners(d.banners.get("laundry")));
        s.on("POST", "laundryFrontpage/laundryActivityDetail", r -> banners(d.banners.get("laundryActivity")));
        s.on("POST", "houseFrontpage/houseCategoryDetail", r -> {
            List<Object> list = new ArrayList<>();
            for (Category c : d.categories)
                if (c.type.equals("04") && c.pid == null) list.add(o("categoryId", c.id, "categoryName", c.name, "categoryIcon", icon(c)));
            return list;
        });
        s.on("POST", "houseFrontpage/houseGoodsDetail", r -> {
            Shop shop = d.shop(ShopService.str(r.json(), "shopId"));
            List<Object> list = new ArrayList<>();
            for (Goods g : typed(shop, "04"))
                list.add(o("categortId", g.cat, "categoryName", d.category(g.cat).name, "goodsDes", g.des, "goodsId", g.id,
                        "goodsName", g.name, "goodsPic", g.pics(), "promotePrice", price(g.promote), "sellingPrice", price(g.price),
                        "shopId", shop.id));
            return list;
        });
        s.on("POST", "laundryFrontpage/laundryGoodsDetail", r -> {
            List<Object> list = new ArrayList<>();
            for (Goods g : typed(d.shop(r.q("shopId")), "03"))
                list.add(o("goodsId", g.id, "goodsName", g.name, "goodsPic", g.pic(), "sellingPrice", price(g.price),
                        "promotePrice", price(g.promote), "categoryId", g.cat, "categoryName", d.category(g.cat).name));
            return list;
        });
    }

    /** Names of the communities within nearKm of the point, nearest first. */
    private List<String> near(double lat, double lon) {
        TreeMap<Double, String> byDistance = new TreeMap<>();
        for (Community c : d.communities) {
            double km = km(lat, lon, c.lat, c.lon);
            if (km <= d.nearKm) byDistance.put(km, c.name);
        }
        return new ArrayList<>(byDistance.values());
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    private List<Object> shops(String community) {
        List<Object> list = new ArrayList<>();
        for (Community c : d.communities)
            if (c.name.equals(community)) for (String id : c.shops) {
                Shop s = d.shop(id);
                list.add(o("shopId", s.id, "shopName", s.name, "shopType", "01", "businessType", String.join(",", s.businessTypes),
                        "longitude", s.lon, "latitude", s.lat, "address", s.address));
            }
        return list;
    }

    private Object frontPage(Shop shop) {
        List<Object> areas = new ArrayList<>();
        for (Area a : d.frontPage)
            areas.add(o("areaName", a.name, "areaType", a.type, "picUrl", a.pic, "appBannerConfigDtoList", a.banners == null ? null : banners(a.banners)));
        List<Object> points = new ArrayList<>();
        for (Goods g : d.pointGoods) points.add(goods(g));
        return o("shopId", shop.id, "businessTypeList", shop.businessTypes, "appFrontPageDtoList", areas, "pointGoodsInfoDtoList", points);
    }

    private List<Object> businessTypes(Shop shop) {
        List<Object> list = new ArrayList<>();
        for (String t : shop.businessTypes)
            list.add(o("businessName", d.businessNames.get(t), "businessType", t, "appGoodsCategoryDtoList", categories(t, null)));
        return list;
    }

    private List<Object> categories(String type, String pid) {
        List<Object> list = new ArrayList<>();
        for (Category c : d.categories)
            if (c.type.equals(type) && (pid == null ? c.pid == null : pid.equals(c.pid)))
                list.add(o("categoryId", c.id, "categoryType", pid == null ? "1" : "2", "categoryName", c.name, "categoryIcon", icon(c),
                        "pid", c.pid, "showFlag", "1", "businessType", c.type, "childrenGoodsCategoryList", categories(type, c.id)));
        return list;
    }

    private static String icon(Category c) { return "/img/category/" + c.id + ".png"; }

    private boolean under(String cat, String ancestor) {
        for (Category c = d.category(cat); c != null; c = c.pid == null ? null : d.category(c.pid))
            if (c.id.equals(ancestor)) return true;
        return false;
    }

    /** True when the goods' category or one of its parents has the word in its name (a search for "生鲜" finds the fruit). */
    private boolean inCategoryNamed(String cat, String word) {
        for (Category c = d.category(cat); c != null; c = c.pid == null ? null : d.category(c.pid))
            if (c.name.toLowerCase().contains(word)) return true;
        return false;
    }

    private List<Goods> typed(Shop shop, String type) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : d.goods) if (type.equals(g.type) && offered(shop, g)) list.add(g);
        return list;
    }

    static boolean offered(Shop shop, Goods g) { return g.type != null && shop.businessTypes.contains(g.type); }

    private Banner banner(String id) {
        for (Area a : d.frontPage) if (a.banners != null) for (Banner b : a.banners) if (b.id.equals(id)) return b;
        for (List<Banner> list : d.banners.values()) for (Banner b : list) if (b.id.equals(id)) return b;
        throw new ShopData.Fail("广告不存在");
    }

    private static List<Object> banners(List<Banner> list) {
        List<Object> out = new ArrayList<>();
        for (Banner b : list)
            out.add(o("bannerName", b.name, "bannerId", b.id, "bannerPic", "/img/banner/" + b.id + ".png", "skipType", b.skip,
                    "graphicPic", "00".equals(b.skip) ? "/img/graphic/" + b.id + ".png" : null));
        return out;
    }

    private static String price(Double p) { return p == null ? null : String.format("%.2f", p); }

    /** The Goods bean of lists: its price is what a buyer pays (the promotion when there is one); points goods cost points. */
    static Map<String, Object> goods(Goods g) {
        List<Object> attrs = new ArrayList<>();
        if (g.attrs != null) for (Attr a : g.attrs) {
            List<Object> values = new ArrayList<>();
            for (String v : a.values) values.add(o("goodsAttributeValue", v));
            attrs.add(o("goodsAttributeId", a.id, "goodsAttributeName", a.name, "goodAttributeValue", values));
        }
        return o("goodsId", g.id, "goodsName", g.name, "goodsPic", g.pic(), "stockUnit", g.unit,
                "sellingPrice", g.points != null ? (double) g.points : g.effective(), "stockNum", g.stock,
                "businessType", g.type, "serviceTimes", g.serviceTimes, "goodAttribute", attrs);
    }
}
