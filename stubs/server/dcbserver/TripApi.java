/*
 * Part of the replacement server (see DcbServer): carrying out a booked waybill (warehouse,
 * shipment, cancel, road reports, receipt, arrival), its trace, the rating, uploaded files.
 * The shipper cancels a waybill and confirms a delivery through admin calls.
 */
package dcbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class TripApi {

    static final String CANCELLED_BY_SHIPPER = "1000003";
    static final int MAX_ROAD_REPORTS = 3;

    private final DcbServer s;
    private final TaskApi tasks;
    /** Uploaded files by name: {content type, bytes}. */
    final Map<String, Object[]> files = new ConcurrentHashMap<>();

    TripApi(DcbServer server, TaskApi tasks) {
        this.s = server;
        this.tasks = tasks;
    }

    void register() {
        String driver = DcbServer.CLIENT + "/driver";
        s.route(driver + "/task/warehouse", req -> move(req.json(), "2", "3", "到仓"));
        s.route(driver + "/task/shipment", req -> move(req.json(), "3", "4", "启运"));
        s.route(driver + "/task/cancel", req -> {
            JsonObject p = req.json();
            JsonObject t = mine(DcbServer.str(p, "taskId"), DcbServer.str(p, "userId"));
            String step = DcbServer.str(t, "taskStatus");
            if (!"23".contains(step) || !step.equals(DcbServer.str(p, "cancelStep"))) {
                throw new DcbServer.Refusal("400001", "该运单现在不能取消");
            }
            if (DcbServer.str(p, "cancleReason").trim().isEmpty()) {
                throw new DcbServer.Refusal("400002", "请输入取消的原因");
            }
            JsonObject cancel = new JsonObject();
            cancel.addProperty("by", "driver");
            cancel.addProperty("step", step);
            cancel.addProperty("reason", DcbServer.str(p, "cancleReason"));
            t.add("cancel", cancel);
            t.addProperty("taskStatus", "8");
            return null;
        });
        s.route(DcbServer.CLIENT + "/base/task/path", req -> {
            JsonObject t = tasks.task(DcbServer.str(req.json(), "taskId"));
            JsonObject r = new JsonObject();
            r.addProperty("fromAddr", address(t, "from"));
            r.addProperty("toAddr", address(t, "to"));
            r.add("nodeList", t.has("trace") ? t.getAsJsonArray("trace") : new JsonArray());
            return r;
        });
        s.route(driver + "/task/roadexreport", req -> {
            JsonObject p = req.json();
            JsonObject t = tasks.task(DcbServer.str(p, "taskId"));
            if (!"234".contains(DcbServer.str(t, "taskStatus"))) {
                throw new DcbServer.Refusal("400003", "该运单不在运输中");
            }
            if (DcbServer.str(p, "abnormalDesc").trim().isEmpty()) {
                throw new DcbServer.Refusal("400004", "请输入异常描述");
            }
            JsonArray reports = t.has("roadReports") ? t.getAsJsonArray("roadReports") : new JsonArray();
            if (reports.size() >= MAX_ROAD_REPORTS) {
                throw new DcbServer.Refusal("400005", "最多只能提交三次");
            }
            JsonObject report = new JsonObject();
            report.addProperty("desc", DcbServer.str(p, "abnormalDesc"));
            report.addProperty("pic", DcbServer.str(p, "situationPic"));
            report.addProperty("time", System.currentTimeMillis());
            reports.add(report);
            t.add("roadReports", reports);
            return null;
        });
        s.route(DcbServer.CLIENT + "/base/upload/file", req -> upload(req));
        s.routePrefix("/files/", req -> {
            Object[] file = files.get(req.tail());
            if (file == null) {
                throw new DcbServer.Refusal("404", "文件不存在");
            }
            return new DcbServer.Raw((String) file[0], (byte[]) file[1]);
        });
        s.route(driver + "/task/receipt", req -> {
            JsonObject p = req.json();
            JsonObject t = tasks.task(DcbServer.str(p, "taskId"));
            if (!"4".equals(DcbServer.str(t, "taskStatus"))) {
                throw new DcbServer.Refusal("400006", "该运单不在运输中");
            }
            if (DcbServer.str(p, "customerNumber").isEmpty()) {
                throw new DcbServer.Refusal("400007", "客户单号不能为空");
            }
            if (DcbServer.str(p, "receiptPic1").isEmpty()) {
                throw new DcbServer.Refusal("400008", "请至少上传一张回单");
            }
            JsonObject receipt = p.deepCopy();
            receipt.remove("taskId");
            receipt.addProperty("time", System.currentTimeMillis());
            t.add("receipt", receipt);
            return null;
        });
        s.route(driver + "/task/arrived", req -> {
            JsonObject p = req.json();
            JsonObject t = mine(DcbServer.str(p, "id"), DcbServer.str(p, "driverId"));
            if (!"4".equals(DcbServer.str(t, "taskStatus")) || !t.has("receipt")) {
                throw new DcbServer.Refusal("400009", "请先上传回单");
            }
            t.addProperty("taskStatus", "5");
            t.addProperty("arrivedAt", System.currentTimeMillis());
            return null;
        });
        s.route(driver + "/comment/add", req -> {
            JsonObject p = req.json();
            JsonObject t = mine(DcbServer.str(p, "taskId"), DcbServer.str(p, "driverId"));
            if (!"56".contains(DcbServer.str(t, "taskStatus"))) {
                throw new DcbServer.Refusal("400010", "运单送达后才能评价");
            }
            if (t.has("comment")) {
                throw new DcbServer.Refusal("400011", "该运单已评价");
            }
            JsonObject comment = p.deepCopy();
            comment.remove("taskId");
            t.add("comment", comment);
            return null;
        });
        s.route(driver + "/task/notcommentlist", req -> notCommented(req.json()));
        s.route("/admin/task/cancel", req -> {
            shipperCancel(DcbServer.str(req.json(), "taskId"));
            return null;
        });
        s.route("/admin/task/confirm", req -> {
            confirmDelivery(DcbServer.str(req.json(), "taskId"));
            return null;
        });
        s.route(DcbServer.CLIENT + "/base/lbs/upload", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            double lat = Double.parseDouble(DcbServer.str(p, "lastLat"));
            double lng = Double.parseDouble(DcbServer.str(p, "lastLng"));
            d.addProperty("lastLat", lat);
            d.addProperty("lastLng", lng);
            d.addProperty("lastTime", System.currentTimeMillis());
            String taskId = DcbServer.str(p, "taskId");
            if (!taskId.isEmpty()) {
                JsonObject t = mine(taskId, DcbServer.str(d, "id"));
                if (!"4".equals(DcbServer.str(t, "taskStatus"))) {
                    throw new DcbServer.Refusal("400012", "该运单不在运输中");
                }
                JsonArray trace = t.has("trace") ? t.getAsJsonArray("trace") : new JsonArray();
                JsonObject point = new JsonObject();
                point.addProperty("lat", lat);
                point.addProperty("lng", lng);
                point.addProperty("time", System.currentTimeMillis());
                trace.add(point);
                t.add("trace", trace);
            }
            return null;
        });
    }

    /** The waybill, which must be booked to this driver. */
    private JsonObject mine(String taskId, String driverId) {
        JsonObject t = tasks.task(taskId);
        if (!driverId.equals(DcbServer.str(t, "driverId"))) {
            throw new DcbServer.Refusal("400013", "这不是您的运单");
        }
        return t;
    }

    /** A step of the trip; a waybill the shipper cancelled or closed answers CANCELLED_BY_SHIPPER. */
    private Object move(JsonObject p, String from, String to, String what) {
        JsonObject t = mine(DcbServer.str(p, "id"), DcbServer.str(p, "driverId"));
        String state = DcbServer.str(t, "taskStatus");
        if ("78".contains(state)) {
            throw new DcbServer.Refusal(CANCELLED_BY_SHIPPER, "货主已取消该任务");
        }
        if (!from.equals(state)) {
            throw new DcbServer.Refusal("400014", what + "失败,运单状态不对");
        }
        t.addProperty("taskStatus", to);
        return null;
    }

    /** A readable address for the geocoder: the manual one when given, else the system one. */
    static String address(JsonObject t, String side) {
        String manual = side + "Manual";
        boolean useManual = !DcbServer.str(t, manual + "Province").isEmpty() || !DcbServer.str(t, manual + "City").isEmpty();
        String prefix = useManual ? manual : side;
        return DcbServer.str(t, prefix + "Province") + DcbServer.str(t, prefix + "City") + DcbServer.str(t, prefix + "District")
                + DcbServer.str(t, prefix + "DetailAddr");
    }

    private Object notCommented(JsonObject p) {
        String driverId = DcbServer.str(p, "driverId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tasks.snapshot()) {
            if (driverId.equals(DcbServer.str(t, "driverId")) && "56".contains(DcbServer.str(t, "taskStatus"))
                    && !DcbServer.str(t, "taskStatus").isEmpty() && !t.has("comment")) {
                found.add(0, t);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"taskId", "taskNo", "shipperId", "driverId", "companyName", "carClassifyName"}) {
                item.addProperty(key, DcbServer.str(t, key));
            }
            item.addProperty("boxcarLength", DcbServer.str(t, "boxcarLength"));
            item.addProperty("taskFunc", DcbServer.str(t, "extFunc"));
            for (String side : new String[]{"from", "to"}) {
                for (String part : new String[]{"Province", "City", "District", "DetailAddr"}) {
                    item.addProperty(side + part, DcbServer.str(t, side + part));
                    item.addProperty(side + "Manual" + part, DcbServer.str(t, side + "Manual" + part));
                }
            }
            items.add(item);
        }
        return DcbServer.page(items, p, "pageCount", 10);
    }

    /** multipart/form-data with formParam (JSON) and formFile; keeps the file and answers where it is served. */
    private Object upload(DcbServer.Req req) {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new DcbServer.Refusal("400015", "图片上传失败");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String fileType = null;
        byte[] content = null;
        String name = null;
        int pos = indexOf(req.body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(req.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(req.body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(req.body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(req.body, headerEnd + 4, next - 2);
            if (headers.contains("name=\"formFile\"")) {
                content = data;
                int fn = headers.indexOf("filename=\"");
                name = fn < 0 ? "file" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                int ct = headers.toLowerCase().indexOf("content-type:");
                fileType = ct < 0 ? "application/octet-stream" : headers.substring(ct + 13).trim().split("\r\n")[0];
            } else if (headers.contains("name=\"formParam\"")) {
                JsonObject param = com.google.gson.JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
                s.driver(DcbServer.str(param, "userId"));
            }
            pos = next;
        }
        if (content == null || content.length == 0) {
            throw new DcbServer.Refusal("400015", "图片上传失败");
        }
        String stored = UUID.randomUUID().toString().replace("-", "") + name.substring(Math.max(0, name.lastIndexOf('.')));
        files.put(stored, new Object[]{fileType.equals("image/jpg") ? "image/jpeg" : fileType, content});
        JsonObject r = new JsonObject();
        r.addProperty("fileUrl", s.baseUrl() + "/files/" + stored);
        return r;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Admin: the shipper cancels a booked waybill. */
    void shipperCancel(String taskId) {
        JsonObject t = tasks.task(taskId);
        if (!"23".contains(DcbServer.str(t, "taskStatus"))) {
            throw new DcbServer.Refusal("400016", "该运单不能取消");
        }
        JsonObject cancel = new JsonObject();
        cancel.addProperty("by", "shipper");
        cancel.addProperty("step", DcbServer.str(t, "taskStatus"));
        t.add("cancel", cancel);
        t.addProperty("taskStatus", "8");
    }

    /** Admin: the shipper confirms a delivery (5 to 6, completed). */
    void confirmDelivery(String taskId) {
        JsonObject t = tasks.task(taskId);
        if (!"5".equals(DcbServer.str(t, "taskStatus"))) {
            throw new DcbServer.Refusal("400017", "运单还没有送达");
        }
        t.addProperty("taskStatus", "6");
    }
}
