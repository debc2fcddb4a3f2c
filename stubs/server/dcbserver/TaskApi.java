/*
 * Part of the replacement server (see DcbServer): waybills, the market, offers and reservations,
 * and the driver's own tasks. Shippers publish waybills and accept offers through admin calls.
 */
package dcbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class TaskApi {

    /** Fields the server keeps on a waybill beside the detail the app reads. */
    private static final String[] INTERNAL = {"taskStatus", "driverId", "lat", "lng", "pushedTo", "deadline", "createdAt", "bookedAt", "receipt", "roadReports", "trace", "cancel", "comment", "arrivedAt"};

    private final DcbServer s;
    /** Waybills by id, newest last; each holds the detail fields (ShipperPriceTaskInfoResultBean) and INTERNAL. */
    final Map<String, JsonObject> tasks = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    /** Offers and reservations: taskId, driverId, price, offerState, kind (quote|reservation), status (active|cancelled|won|lost). */
    final List<JsonObject> offers = new CopyOnWriteArrayList<>();
    final Map<String, JsonObject> shippers = new LinkedHashMap<>();

    TaskApi(DcbServer server) {
        this.s = server;
        for (JsonElement e : DcbServer.data("shippers.json").getAsJsonArray()) {
            shippers.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    void register() {
        String driver = DcbServer.CLIENT + "/driver";
        s.route(driver + "/task/count", req -> count(req));
        s.route(driver + "/task/pagelist", req -> market(req.json()));
        s.route(DcbServer.CLIENT + "/base/task/detail", req -> {
            JsonObject p = req.json();
            return detail(task(DcbServer.str(p, "taskId")), DcbServer.str(p, "driverId"));
        });
        s.route(DcbServer.CLIENT + "/shipper/detail", req -> {
            JsonObject shipper = shippers.get(DcbServer.str(req.json(), "id"));
            if (shipper == null) {
                throw new DcbServer.Refusal("300001", "货主不存在");
            }
            return shipper;
        });
        s.route(driver + "/task/confirm", req -> {
            JsonObject p = req.json();
            JsonObject t = openTask(DcbServer.str(p, "taskId"));
            String driverId = s.driver(DcbServer.str(p, "driverId")).get("id").getAsString();
            if (t.get("offerType").getAsInt() != 0) {
                throw new DcbServer.Refusal("300002", "该运单需要报价");
            }
            requireFree(driverId);
            if (offer(t, driverId) != null) {
                throw new DcbServer.Refusal("300003", "您已预约该运单");
            }
            addOffer(t, driverId, t.get("price").getAsDouble(), "reservation");
            throw new DcbServer.Refusal(DcbServer.OK, "接单成功,等待货主确认");
        });
        s.route(driver + "/task/quote", req -> quote(req.json()));
        s.route(driver + "/offer/rank", req -> {
            JsonObject p = req.json();
            JsonObject mine = offer(task(DcbServer.str(p, "taskId")), DcbServer.str(p, "driverId"));
            if (mine == null) {
                throw new DcbServer.Refusal("300004", "您还没有报价");
            }
            int rank = 1;
            for (JsonObject o : offers) {
                if (o != mine && "active".equals(DcbServer.str(o, "status")) && DcbServer.str(o, "taskId").equals(DcbServer.str(mine, "taskId"))
                        && o.get("price").getAsDouble() < mine.get("price").getAsDouble()) {
                    rank++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("offerPrice", DcbServer.str(mine, "price"));
            r.addProperty("rank", String.valueOf(rank));
            return r;
        });
        s.route(driver + "/task/canceloffer", req -> {
            JsonObject p = req.json();
            JsonObject mine = offer(task(DcbServer.str(p, "taskId")), DcbServer.str(p, "driverId"));
            if (mine == null) {
                throw new DcbServer.Refusal("300004", "没有可取消的报价");
            }
            mine.addProperty("status", "cancelled");
            return null;
        });
        s.route(driver + "/task/list", req -> own(req.json()));
        s.route("/admin/task/publish", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", publish(req.json()));
            return r;
        });
        s.route("/admin/task/accept", req -> {
            JsonObject p = req.json();
            accept(DcbServer.str(p, "taskId"), DcbServer.str(p, "driverId"));
            return null;
        });
    }

    JsonObject task(String id) {
        JsonObject t = tasks.get(id);
        if (t == null) {
            throw new DcbServer.Refusal("300005", "运单不存在");
        }
        return t;
    }

    private JsonObject openTask(String id) {
        JsonObject t = task(id);
        if (!"1".equals(DcbServer.str(t, "taskStatus"))) {
            throw new DcbServer.Refusal("300006", "该运单已被预订或已关闭");
        }
        return t;
    }

    /** A driver has at most one booked task (2, 3 or 4) at a time. */
    private void requireFree(String driverId) {
        for (JsonObject t : snapshot()) {
            if (driverId.equals(DcbServer.str(t, "driverId")) && "234".contains(DcbServer.str(t, "taskStatus"))) {
                throw new DcbServer.Refusal("300007", "您还有未完成的运单");
            }
        }
    }

    List<JsonObject> snapshot() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }

    /** The driver's active offer or reservation on the task, or null. */
    JsonObject offer(JsonObject t, String driverId) {
        for (JsonObject o : offers) {
            if ("active".equals(DcbServer.str(o, "status")) && DcbServer.str(o, "taskId").equals(t.get("taskId").getAsString())
                    && DcbServer.str(o, "driverId").equals(driverId)) {
                return o;
            }
        }
        return null;
    }

    private void addOffer(JsonObject t, String driverId, double price, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("taskId", t.get("taskId").getAsString());
        o.addProperty("driverId", driverId);
        o.addProperty("price", price);
        o.addProperty("offerState", "1");
        o.addProperty("kind", kind);
        o.addProperty("status", "active");
        offers.add(o);
    }

    /** Minutes left to quote (the second quote is open in the last ten); 0 once past. */
    static long remainingTime(JsonObject t) {
        long left = t.get("deadline").getAsLong() - System.currentTimeMillis();
        return left <= 0 ? 0 : (left + 59999) / 60000;
    }

    private Object quote(JsonObject p) {
        JsonObject t = openTask(DcbServer.str(p, "taskId"));
        String driverId = s.driver(DcbServer.str(p, "driverId")).get("id").getAsString();
        if (t.get("offerType").getAsInt() == 0) {
            throw new DcbServer.Refusal("300008", "该运单为货主定价,请直接接单");
        }
        double price = p.has("price") ? p.get("price").getAsDouble() : 0;
        if (price < 1) {
            throw new DcbServer.Refusal("300009", "报价金额必须大于1元");
        }
        long remaining = remainingTime(t);
        if (remaining == 0) {
            throw new DcbServer.Refusal("300010", "报价已截止");
        }
        JsonObject mine = offer(t, driverId);
        if (mine == null) {
            requireFree(driverId);
            addOffer(t, driverId, price, "quote");
        } else if (remaining <= 10 && "1".equals(DcbServer.str(mine, "offerState"))) {
            mine.addProperty("price", price);
            mine.addProperty("offerState", "2");
        } else {
            throw new DcbServer.Refusal("300011", "不在二次报价时间内");
        }
        return null;
    }

    /** Open waybills for a driver: pushed to him (isPush 1) or near a position (isPush 0), without his own offers. */
    private Object market(JsonObject p) {
        String driverId = DcbServer.str(p, "driverId");
        boolean pushed = p.has("isPush") && p.get("isPush").getAsInt() == 1;
        // a driver who switched off receiving tasks is pushed none
        boolean receives = !"0".equals(DcbServer.str(s.drivers.get(driverId), "isPush"));
        double[] at = position(p, driverId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : snapshot()) {
            if (!"1".equals(DcbServer.str(t, "taskStatus")) || offer(t, driverId) != null) {
                continue;
            }
            if (pushed ? receives && pushedTo(t, driverId) : at != null && distanceKm(t, at) <= NEARBY_KM) {
                found.add(t);
            }
        }
        if (pushed) {
            Collections.reverse(found);
        } else {
            found.sort(Comparator.comparingDouble(t -> distanceKm(t, at)));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : found) {
            items.add(listItem(t, true));
        }
        return DcbServer.page(items, p, "pageCount", 10);
    }

    static final double NEARBY_KM = 100;

    /** The position the app sent, else the driver's last uploaded one, else null. */
    private double[] position(JsonObject p, String driverId) {
        String lat = DcbServer.str(p, "lat");
        String lng = DcbServer.str(p, "lng");
        if (!lat.isEmpty() && !lng.isEmpty() && Double.parseDouble(lat) != 0 && Double.parseDouble(lng) != 0) {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        }
        JsonObject d = s.drivers.get(driverId);
        if (d != null && d.has("lastLat")) {
            return new double[]{d.get("lastLat").getAsDouble(), d.get("lastLng").getAsDouble()};
        }
        return null;
    }

    private static boolean pushedTo(JsonObject t, String driverId) {
        for (JsonElement e : t.getAsJsonArray("pushedTo")) {
            if (e.getAsString().equals(driverId)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance from the waybill's origin. */
    static double distanceKm(JsonObject t, double[] at) {
        double lat1 = Math.toRadians(t.get("lat").getAsDouble());
        double lat2 = Math.toRadians(at[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(at[1] - t.get("lng").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A row of a list: what HomeTaskResultBean.TaskInfo (market) or CheckOpeTaskResultBean.TaskInfoBean (own) reads. */
    private JsonObject listItem(JsonObject t, boolean market) {
        JsonObject shipper = shippers.get(DcbServer.str(t, "shipperId"));
        JsonObject i = new JsonObject();
        i.addProperty("id", t.get("taskId").getAsString());
        i.addProperty("taskStatus", DcbServer.str(t, "taskStatus"));
        for (String key : new String[]{"carClassifyName", "companyName", "fromProvince", "fromCity", "fromManualProvince",
                "fromManualCity", "toProvince", "toCity", "toManualProvince", "toManualCity"}) {
            i.addProperty(key, DcbServer.str(t, key));
        }
        i.addProperty("carClassifyId", DcbServer.str(t, "carClassifyId"));
        i.addProperty("carFunc", DcbServer.str(t, "extFunc"));
        i.addProperty("shipperLogo", DcbServer.str(shipper, "logo"));
        i.addProperty("shipperAudit", DcbServer.str(shipper, "shipperAudit"));
        double price = t.get("price").getAsDouble() + t.get("updatePrice").getAsDouble();
        if (market) {
            i.addProperty("offerType", t.get("offerType").getAsInt());
            i.addProperty("taskPrice", String.valueOf(price));
            i.addProperty("boxcarLength", DcbServer.str(t, "boxcarLength"));
            i.addProperty("shipperCompany", DcbServer.str(shipper, "carCompany"));
        } else {
            i.addProperty("offerType", DcbServer.str(t, "offerType"));
            i.addProperty("taskPrice", price);
            i.addProperty("boxcarLength", t.get("boxcarLength").getAsDouble());
        }
        return i;
    }

    /** The detail the app reads, with this driver's own offer (price, state, second-quote window). */
    JsonObject detail(JsonObject t, String driverId) {
        JsonObject d = t.deepCopy();
        for (String key : INTERNAL) {
            d.remove(key);
        }
        d.addProperty("remainingTime", remainingTime(t));
        JsonObject mine = driverId.isEmpty() ? null : offer(t, driverId);
        d.addProperty("offerState", mine == null ? "" : DcbServer.str(mine, "offerState"));
        if (mine != null) {
            d.addProperty("price", mine.get("price").getAsDouble());
            d.addProperty("updatePrice", 0.0);
        }
        return d;
    }

    /** Open waybills pushed to the driver bound to the request's sign key (all open ones without), and those he has not quoted. */
    private Object count(DcbServer.Req req) {
        String key = req.header("signKey");
        String driverId = key == null ? null : s.signKeys.get(key);
        int total = 0;
        int todo = 0;
        for (JsonObject t : snapshot()) {
            if ("1".equals(DcbServer.str(t, "taskStatus")) && (driverId == null || pushedTo(t, driverId))) {
                total++;
                if (driverId == null || offer(t, driverId) == null) {
                    todo++;
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalTask", String.valueOf(total));
        r.addProperty("todoTask", String.valueOf(todo));
        r.addProperty("distance", String.valueOf((int) NEARBY_KM));
        return r;
    }

    /** The driver's tasks, newest first, and his pending offers (null when none). */
    private Object own(JsonObject p) {
        String driverId = DcbServer.str(p, "driverId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : snapshot()) {
            if (driverId.equals(DcbServer.str(t, "driverId"))) {
                mine.add(t);
            }
        }
        Collections.reverse(mine);
        JsonArray pending = new JsonArray();
        for (JsonObject o : offers) {
            if ("active".equals(DcbServer.str(o, "status")) && driverId.equals(DcbServer.str(o, "driverId"))) {
                pending.add(listItem(task(DcbServer.str(o, "taskId")), false));
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : mine) {
            items.add(listItem(t, false));
        }
        JsonObject r = DcbServer.page(items, p, "count", 10);
        r.add("offerTask", pending.size() == 0 ? null : pending);
        return r;
    }

    /** Admin: a shipper publishes a waybill; the spec's fields override the defaults. Answers its id. */
    String publish(JsonObject spec) {
        String id = "t" + s.newId();
        JsonObject t = JsonParser.parseString(DEFAULT_TASK).getAsJsonObject();
        t.addProperty("taskId", id);
        t.addProperty("taskNo", "DCB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        t.addProperty("deliveryTime", new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L)));
        long minutes = spec.has("quoteMinutes") ? spec.get("quoteMinutes").getAsLong() : 30;
        t.addProperty("deadline", System.currentTimeMillis() + minutes * 60000);
        t.addProperty("createdAt", System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> e : spec.entrySet()) {
            if (!e.getKey().equals("quoteMinutes")) {
                t.add(e.getKey(), e.getValue());
            }
        }
        JsonObject shipper = shippers.get(DcbServer.str(t, "shipperId"));
        if (shipper == null) {
            throw new DcbServer.Refusal("300001", "货主不存在");
        }
        if (!spec.has("companyName")) {
            t.addProperty("companyName", DcbServer.str(shipper, "companyName"));
        }
        tasks.put(id, t);
        return id;
    }

    /** Admin: the shipper accepts a driver's reservation or offer; the waybill is booked to him (state 2). */
    void accept(String taskId, String driverId) {
        JsonObject t = openTask(taskId);
        JsonObject won = offer(t, driverId);
        if (won == null) {
            throw new DcbServer.Refusal("300004", "该司机没有报价或预约");
        }
        for (JsonObject o : offers) {
            if ("active".equals(DcbServer.str(o, "status")) && DcbServer.str(o, "taskId").equals(taskId)) {
                o.addProperty("status", o == won ? "won" : "lost");
            }
        }
        t.addProperty("price", won.get("price").getAsDouble());
        t.addProperty("updatePrice", 0.0);
        t.addProperty("offerState", DcbServer.str(won, "offerState"));
        t.addProperty("taskStatus", "2");
        t.addProperty("driverId", driverId);
        t.addProperty("bookedAt", System.currentTimeMillis());
    }

    private static final String DEFAULT_TASK = "{\"shipperId\":\"s1\",\"linkMan\":\"李四\",\"mobilePhone\":\"13900001111\","
            + "\"takeMan\":\"王五\",\"takeMobilePhone\":\"13700002222\",\"offerType\":0,\"price\":800.0,\"updatePrice\":0.0,"
            + "\"releasemins\":\"30\",\"acType\":1,\"returnBill\":0,\"stevedore\":0,\"acceptToll\":\"0\",\"backTracking\":\"0\","
            + "\"tollFee\":\"0.0\",\"returnFee\":\"0.0\",\"stevedoreFee\":\"0.0\",\"originalRecallFee\":\"0.0\",\"originalRecallReason\":\"\","
            + "\"carClassifyId\":1,\"carClassifyName\":\"厢式货车\",\"carLoad\":2.0,\"carVolume\":10.0,\"boxcarLength\":4.2,"
            + "\"carLength\":4.2,\"carWidth\":1.8,\"carHeight\":1.9,\"extFunc\":\"\",\"goodsName\":\"日用百货\",\"goodsType\":\"\","
            + "\"goodsDesc\":\"小心轻放\",\"goodsWeight\":1.5,\"goodsVolume\":6.0,\"unit\":\"\","
            + "\"fromProvince\":\"天津市\",\"fromCity\":\"天津市\",\"fromDistrict\":\"和平区\",\"fromDetailAddr\":\"南京路100号\","
            + "\"fromManualProvince\":\"\",\"fromManualCity\":\"\",\"fromManualDistrict\":\"\",\"fromManualDetailAddr\":\"\","
            + "\"toProvince\":\"北京市\",\"toCity\":\"北京市\",\"toDistrict\":\"朝阳区\",\"toDetailAddr\":\"建国路8号\",\"toDetailaddr\":\"建国路8号\","
            + "\"toManualProvince\":\"\",\"toManualCity\":\"\",\"toManualDistrict\":\"\",\"toManualDetailAddr\":\"\","
            + "\"nodeProvince1\":\"\",\"nodeCity1\":\"\",\"nodeDistrict1\":\"\",\"nodeDetail1\":\"\",\"nodeLinkMan1\":\"\",\"nodeMobilePhone1\":\"\","
            + "\"nodeManualProvince1\":\"\",\"nodeManualCity1\":\"\",\"nodeManualDistrict1\":\"\",\"nodeManualDetail1\":\"\","
            + "\"nodeProvince2\":\"\",\"nodeCity2\":\"\",\"nodeDistrict2\":\"\",\"nodeDetail2\":\"\",\"nodeLinkMan2\":\"\",\"nodeMobilePhone2\":\"\","
            + "\"nodeManualProvince2\":\"\",\"nodeManualCity2\":\"\",\"nodeManualDistrict2\":\"\",\"nodeManualDetail2\":\"\","
            + "\"uploadRoute\":0,\"taskStatus\":\"1\",\"lat\":39.12,\"lng\":117.20,\"pushedTo\":[]}";
}
