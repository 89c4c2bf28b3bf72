/*
 * Part of the backend stand-in (see BackendServer): the commands of collected products, product detail and editing, the market and travel-line screens.
 * Market: places ("mkPlaces", markets with their cities below them, top level under "0"), product
 * types ("mkTypes", two levels), products ("mkProducts"), stars ("mkStars") and views ("mkViews").
 * A product stands at its distributor's place ("distributorMkPlaces"); its images are the files
 * uploaded under etour/market/product/<mkProductId>/. Travel lines are the "lines" table, a shop's
 * own lines "shopLines", collected lines "lineCollects", requests to open a shop "openDoors".
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Comparator;
import java.util.List;


class MarketCommands {

    static void register(BackendServer server) {
        File files = server.files();
        // The cities of a market, or the markets when no parent is named.
        server.register("rest/MkPlace/get", call -> {
            String parent = call.param("pMkPlaceId").isEmpty() ? "0" : call.param("pMkPlaceId");
            call.restOk(Store.array(call.store.find("mkPlaces", row -> Store.str(row, "pMkPlaceId").equals(parent))));
        });
        server.register("rest/MkPlace/DistributorMKPlace/get", call -> {
            JsonObject at = call.store.first("distributorMkPlaces", "distributorId", call.param("distributorId"));
            if (at == null) {
                call.fail("5009", "请先选择企业位置");
            } else {
                call.restOk(placeInfo(call.store, at));
            }
        });
        server.register("rest/MkPlace/DistributorMKPlace/update", call -> {
            JsonObject city = call.store.first("mkPlaces", "mkPlaceId", call.param("mkPlaceId"));
            if (call.store.first("distributors", "distributorId", call.param("distributorId")) == null) {
                call.fail("-1", "分销商不存在");
            } else if (city == null || !Store.str(city, "pMkPlaceId").equals(call.param("pMkPlaceId"))) {
                call.fail("-1", "位置不存在");
            } else {
                call.store.table("distributorMkPlaces").removeIf(row -> Store.str(row, "distributorId").equals(call.param("distributorId")));
                call.store.table("distributorMkPlaces").add(call.row("distributorId", "mkPlaceId", "pMkPlaceId"));
                call.restOk(null);
            }
        });
        // Types below pMkTypeId and/or of typeLevel; with isProductCount, the number of products of
        // each type at mkPlaceId (a city or its market).
        server.register("rest/MkType/get", call -> {
            List<JsonObject> rows = call.store.find("mkTypes", row -> matches(call, "pMkTypeId", Store.str(row, "pMkTypeId"))
                    && matches(call, "typeLevel", Store.str(row, "typeLevel")));
            if ("1".equals(call.param("isProductCount"))) {
                String place = call.param("mkPlaceId");
                rows.replaceAll(type -> {
                    JsonObject counted = type.deepCopy();
                    counted.addProperty("productCount", String.valueOf(call.store.find("mkProducts", product -> {
                        JsonObject at = at(call.store, product);
                        return Store.str(product, "mkTypeId").equals(Store.str(type, "mkTypeId"))
                                && (place.isEmpty() || place.equals(Store.str(at, "mkPlaceId")) || place.equals(Store.str(at, "pMkPlaceId")));
                    }).size()));
                    return counted;
                });
            }
            call.restOk(Store.array(rows));
        });
        server.register("rest/MkProduct/get", call -> {
            String words = call.param("keywords");
            products(call, call.store.find("mkProducts", row -> {
                JsonObject at = at(call.store, row);
                return matches(call, "mkTypeId", Store.str(row, "mkTypeId")) && matches(call, "mkPlaceId", Store.str(at, "mkPlaceId"))
                        && matches(call, "pMkPlaceId", Store.str(at, "pMkPlaceId"))
                        && (Store.str(row, "lineName") + Store.str(row, "productTitle") + Store.str(row, "productDes")).contains(words);
            }));
        });
        server.register("rest/MkProduct/DistributorProduct/get", call ->
                products(call, call.store.find("mkProducts", row -> Store.str(row, "distributorId").equals(call.param("distributorId")))));
        // The distributor's starred products, the latest star first.
        server.register("rest/MkProduct/DistrStarProduct/get", call -> {
            List<JsonObject> stars = call.store.find("mkStars", row -> Store.str(row, "distributorId").equals(call.param("distributorId"))
                    && Store.str(row, "starType").equals(call.param("starType")));
            stars.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "createTime")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject star : Store.page(stars, call.param("pageNo"), call.param("pageSize"))) {
                JsonObject product = call.store.first("mkProducts", "mkProductId", Store.str(star, "bsDistrStarId"));
                if (product != null) {
                    data.add(product(call.store, product));
                }
            }
            call.restOk(data);
        });
        server.register("rest/BsDistributorStar/create", call -> {
            if (call.store.first("mkProducts", "mkProductId", call.param("bsDistrStarId")) == null) {
                call.fail("-1", "产品不存在");
            } else if (call.store.first("distributors", "distributorId", call.param("distributorId")) == null) {
                call.fail("-1", "分销商不存在");
            } else {
                call.store.table("mkStars").removeIf(row -> Store.str(row, "bsDistrStarId").equals(call.param("bsDistrStarId"))
                        && Store.str(row, "distributorId").equals(call.param("distributorId")) && Store.str(row, "starType").equals(call.param("starType")));
                boolean star = "1".equals(call.param("state"));
                if (star) {
                    JsonObject row = call.row("bsDistrStarId", "distributorId", "starType");
                    row.addProperty("createTime", Store.now());
                    call.store.table("mkStars").add(row);
                }
                call.reply("2000", star ? "收藏成功" : "取消收藏成功", null);
            }
        });
        // The product, its owner with the distance to it, the caller's star, images and viewers; the
        // caller's first look at another's product counts as a view.
        server.register("rest/MkProduct/detail/get", call -> {
            JsonObject row = call.store.first("mkProducts", "mkProductId", call.param("mkProductId"));
            if (row == null) {
                call.fail("-1", "产品不存在");
                return;
            }
            String id = Store.str(row, "mkProductId"), viewer = call.param("distributorId");
            if (!viewer.equals(Store.str(row, "distributorId")) && call.store.first("distributors", "distributorId", viewer) != null
                    && call.store.find("mkViews", view -> Store.str(view, "mkProductId").equals(id) && Store.str(view, "distributorId").equals(viewer)).isEmpty()) {
                JsonObject view = call.row("mkProductId", "distributorId");
                view.addProperty("createTime", Store.now());
                call.store.table("mkViews").add(view);
            }
            JsonObject owner = call.store.first("distributors", "distributorId", Store.str(row, "distributorId"));
            JsonObject distributor = owner == null ? new JsonObject() : owner.deepCopy();
            distributor.addProperty("isDistributor", Store.str(owner, "isDistributor").isEmpty() ? "0" : Store.str(owner, "isDistributor"));
            if (!distributor.has("area")) {
                JsonObject area = new JsonObject();
                area.addProperty("areaName", "");
                distributor.add("area", area);
            }
            distributor.addProperty("distance", String.valueOf(Math.round(Math.max(0, call.metres(Store.str(row, "latitude"), Store.str(row, "longitude"))))));
            JsonObject extra = new JsonObject();
            extra.addProperty("hasStar", call.store.find("mkStars", star -> Store.str(star, "bsDistrStarId").equals(id)
                    && Store.str(star, "distributorId").equals(viewer)).isEmpty() ? "0" : "1");
            extra.add("distributor", distributor);
            extra.add("imgs", images(files, id));
            extra.add("views", Store.array(views(call.store, id)));
            JsonObject data = new JsonObject();
            data.add("entity", row.deepCopy());
            data.add("extra", extra);
            call.restOk(data);
        });
        server.register("rest/MkProduct/create", call -> save(call, null));
        server.register("rest/MkProduct/update", call -> {
            JsonObject product = owned(call);
            if (product != null) {
                save(call, product);
            }
        });
        server.register("rest/MkProduct/del", call -> {
            JsonObject product = owned(call);
            if (product != null) {
                call.store.table("mkProducts").remove(product);
                call.store.table("mkStars").removeIf(star -> Store.str(star, "bsDistrStarId").equals(Store.str(product, "mkProductId")));
                call.reply("2000", "删除成功", null);
            }
        });

        server.register("Line/findRecomLinePage", call -> lines(call, call.store.find("lines", row -> "1".equals(Store.str(row, "lineIsRecom")))));
        server.register("Line/findRecomLineByDistrId", call -> lines(call, call.store.find("lines", row ->
                !call.store.find("shopLines", shop -> Store.str(shop, "distributorId").equals(call.param("distrId"))
                        && Store.str(shop, "lineId").equals(Store.str(row, "lineId"))).isEmpty())));
        // Lines on sale, the sale ending first at the top.
        server.register("Line/findBigSaleLinePage", call -> {
            List<JsonObject> rows = call.store.find("lines", row -> !Store.str(row, "bigSale").isEmpty() && !"0".equals(Store.str(row, "bigSale")));
            rows.sort(Comparator.comparing(row -> Store.str(row, "bigSaleTime")));
            lines(call, rows);
        });
        server.register("Line/queryLine", call -> {
            String words = call.param("keyWords");
            lines(call, call.store.find("lines", row -> matches(call, "typeId", Store.str(row, "lineBigTypeId"))
                    && (Store.str(row, "lineName") + Store.str(row, "lineOrigin") + Store.str(row, "startPlace") + Store.str(row, "endPlace")).contains(words)));
        });
        server.register("Line/queryLineById", call -> {
            JsonObject row = call.store.first("lines", "lineId", call.param("lineId"));
            if (row == null) {
                call.fail("-1", "线路不存在");
            } else {
                call.ok(line(call, row));
            }
        });
        server.register("Collect/collectLine", call -> {
            if (call.store.first("lines", "lineId", call.param("lineId")) == null) {
                call.fail("-1", "线路不存在");
            } else if (call.store.first("users", "userId", call.param("userId")) == null) {
                call.fail("-1", "用户不存在");
            } else {
                call.store.table("lineCollects").removeIf(row -> Store.str(row, "userId").equals(call.param("userId"))
                        && Store.str(row, "lineId").equals(call.param("lineId")));
                boolean collect = "1".equals(call.param("status"));
                if (collect) {
                    call.store.table("lineCollects").add(call.row("lineId", "distrId", "userId"));
                }
                call.reply("1", collect ? "收藏成功" : "已取消收藏", null);
            }
        });
        server.register("OpenDoor/save", call -> {
            if (call.param("name").trim().isEmpty() || call.param("phone").trim().isEmpty() || call.param("city").trim().isEmpty()) {
                call.fail("-1", "请填写城市、姓名和手机");
            } else {
                JsonObject row = call.row("isKnowTravel", "name", "phone", "city", "qq", "wechat");
                row.addProperty("createTime", Store.now());
                call.store.table("openDoors").add(row);
                call.reply("1", "提交成功，我们会尽快与您联系", null);
            }
        });
    }

    /** A page of lines, each as the app reads it. */
    private static void lines(Call call, List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        Store.page(rows, call.param("pageNo"), call.param("pageSize")).forEach(row -> data.add(line(call, row)));
        call.ok(data);
    }

    /** A line with its activity, sale and sold-out marks ("0": none) and whether the calling user collected it. */
    private static JsonObject line(Call call, JsonObject row) {
        JsonObject line = row.deepCopy();
        for (String field : new String[]{"activityId", "bigSale", "isSoldOut"}) {
            if (Store.str(line, field).isEmpty()) {
                line.addProperty(field, "0");
            }
        }
        line.addProperty("collectStatus", call.store.find("lineCollects", collect -> Store.str(collect, "lineId").equals(Store.str(row, "lineId"))
                && Store.str(collect, "userId").equals(call.param("userId"))).isEmpty() ? 0 : 1);
        return line;
    }

    /** Creates (product null) or updates a product from the call's fields. */
    private static void save(Call call, JsonObject product) {
        if (call.store.first("distributors", "distributorId", call.param("distributorId")) == null) {
            call.fail("-1", "分销商不存在");
        } else if (call.param("lineName").trim().isEmpty() || call.param("productTitle").trim().isEmpty() || call.param("productDes").trim().isEmpty()) {
            call.fail("-1", "请填写专线名称、主营线路和产品描述");
        } else if (call.store.first("mkTypes", "mkTypeId", call.param("mkTypeId")) == null) {
            call.fail("-1", "类别不存在");
        } else {
            if (product == null) {
                product = call.row("distributorId");
                product.addProperty("mkProductId", call.store.newId());
                product.addProperty("createTime", Store.now());
                call.store.table("mkProducts").add(product);
            }
            for (String field : new String[]{"lineName", "productTitle", "productDes", "mkTypeId", "latitude", "longitude"}) {
                if (call.params.containsKey(field)) {
                    product.addProperty(field, call.param(field));
                }
            }
            call.restOk(product.deepCopy());
        }
    }

    /** The caller's product named by mkProductId, or null after failing the call. */
    private static JsonObject owned(Call call) {
        JsonObject product = call.store.first("mkProducts", "mkProductId", call.param("mkProductId"));
        if (product == null || !Store.str(product, "distributorId").equals(call.param("distributorId"))) {
            call.fail("-1", "产品不存在");
            return null;
        }
        return product;
    }

    /** A page of products, the newest first, as the lists read them. */
    private static void products(Call call, List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "createTime")).reversed());
        JsonArray data = new JsonArray();
        Store.page(rows, call.param("pageNo"), call.param("pageSize")).forEach(row -> data.add(product(call.store, row)));
        call.restOk(data);
    }

    /** A product with its place (when its distributor has one), its type and its viewers. */
    private static JsonObject product(Store store, JsonObject row) {
        JsonObject product = row.deepCopy();
        JsonObject at = at(store, row);
        if (at != null) {
            product.add("mkPlaceInfo", placeInfo(store, at));
        }
        JsonObject type = new JsonObject();
        type.add("entity", store.first("mkTypes", "mkTypeId", Store.str(row, "mkTypeId")));
        product.add("mkTypeInfo", type);
        product.add("views", Store.array(views(store, Store.str(row, "mkProductId"))));
        return product;
    }

    /** The place of a product's distributor, or null. */
    private static JsonObject at(Store store, JsonObject product) {
        return store.first("distributorMkPlaces", "distributorId", Store.str(product, "distributorId"));
    }

    /** A distributor's place as the app reads it: the city (entity) and its market (extra). */
    private static JsonObject placeInfo(Store store, JsonObject at) {
        JsonObject info = new JsonObject();
        info.add("entity", store.first("mkPlaces", "mkPlaceId", Store.str(at, "mkPlaceId")));
        info.add("extra", store.first("mkPlaces", "mkPlaceId", Store.str(at, "pMkPlaceId")));
        return info;
    }

    private static List<JsonObject> views(Store store, String mkProductId) {
        return store.find("mkViews", view -> Store.str(view, "mkProductId").equals(mkProductId));
    }

    private static JsonArray images(File files, String mkProductId) {
        return FileServer.images(files, "/etour/market/product/" + mkProductId + "/");
    }

    /** An empty parameter matches every value. */
    private static boolean matches(Call call, String name, String value) {
        return call.param(name).isEmpty() || call.param(name).equals(value);
    }
}
