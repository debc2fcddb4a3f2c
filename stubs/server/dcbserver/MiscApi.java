/* Part of the replacement server (see DcbServer): run cities, empty-truck reports, campaigns, feedback. */
package dcbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class MiscApi {

    static final int MAX_RUN_CITIES = 4;
    /** The empty times the app offers: 0, 0.5 ... 11.5 hours. */
    private static final String EMPTY_TIME = "(\\d|1[01])(\\.[05])?|0\\.5";

    private final DcbServer s;
    final List<JsonObject> runCities = new CopyOnWriteArrayList<>();
    final List<JsonObject> idleReports = new CopyOnWriteArrayList<>();
    final List<JsonObject> campaigns = new CopyOnWriteArrayList<>();
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    MiscApi(DcbServer server) {
        this.s = server;
    }

    void register() {
        String driver = DcbServer.CLIENT + "/driver";
        s.route(driver + "/city/list", req -> {
            return DcbServer.ofDriver(runCities, s.driver(DcbServer.str(req.json(), "driverId")).get("id").getAsString());
        });
        s.route(driver + "/city/add", req -> {
            JsonObject p = req.json();
            String driverId = s.driver(DcbServer.str(p, "driverId")).get("id").getAsString();
            int mine = 0;
            for (JsonObject c : runCities) {
                if (driverId.equals(DcbServer.str(c, "driverId"))) {
                    mine++;
                    if (DcbServer.str(c, "city").equals(DcbServer.str(p, "city"))) {
                        throw new DcbServer.Refusal("800001", "该城市已添加");
                    }
                }
            }
            if (mine >= MAX_RUN_CITIES) {
                throw new DcbServer.Refusal("800002", "最多只能添加四个常跑城市");
            }
            if (DcbServer.str(p, "city").isEmpty()) {
                throw new DcbServer.Refusal("800003", "请选择城市");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", "rc" + s.newId());
            c.addProperty("driverId", driverId);
            c.addProperty("province", DcbServer.str(p, "province"));
            c.addProperty("city", DcbServer.str(p, "city"));
            c.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            runCities.add(c);
            return null;
        });
        s.route(driver + "/city/delete", req -> {
            String id = DcbServer.str(req.json(), "id");
            for (JsonObject c : runCities) {
                if (id.equals(DcbServer.str(c, "id"))) {
                    runCities.remove(c);
                    return null;
                }
            }
            throw new DcbServer.Refusal("800004", "城市不存在");
        });
        s.route(driver + "/idle/add", req -> {
            JsonObject p = req.json();
            s.driver(DcbServer.str(p, "driverId"));
            if (DcbServer.str(p, "fromCity").isEmpty()) {
                throw new DcbServer.Refusal("800005", "请选择出发地");
            }
            if (DcbServer.str(p, "toCity").isEmpty()) {
                throw new DcbServer.Refusal("800006", "请选择目的地");
            }
            if (!DcbServer.str(p, "emptyTime").matches(EMPTY_TIME)) {
                throw new DcbServer.Refusal("800007", "请选择空车时间");
            }
            JsonObject r = p.deepCopy();
            r.addProperty("time", System.currentTimeMillis());
            idleReports.add(r);
            return null;
        });
        s.route(DcbServer.CLIENT + "/base/activity/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : campaigns) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "image"}) {
                    row.addProperty(key, DcbServer.str(c, key));
                }
                list.add(row);
            }
            return list;
        });
        s.routePrefix(DcbServer.CLIENT + "/base/activity/detail/", req -> {
            for (JsonObject c : campaigns) {
                if (req.tail().equals(DcbServer.str(c, "id"))) {
                    return AccountApi.page(DcbServer.str(c, "title"), DcbServer.str(c, "content"));
                }
            }
            throw new DcbServer.Refusal("404", "活动不存在");
        });
        s.route(driver + "/user/feedback/add", req -> {
            JsonObject p = req.json();
            s.driver(DcbServer.str(p, "driverId"));
            if (DcbServer.str(p, "title").trim().isEmpty()) {
                throw new DcbServer.Refusal("800008", "您还未填写标题");
            }
            if (DcbServer.str(p, "content").trim().isEmpty()) {
                throw new DcbServer.Refusal("800009", "您还未反馈任何意见");
            }
            JsonObject f = p.deepCopy();
            f.addProperty("time", System.currentTimeMillis());
            feedback.add(f);
            return null;
        });
        s.route("/admin/campaign/publish", req -> {
            JsonObject p = req.json();
            JsonObject r = new JsonObject();
            r.addProperty("id", publishCampaign(DcbServer.str(p, "title"), DcbServer.str(p, "content"), DcbServer.str(p, "image")));
            return r;
        });
    }

    /** Admin: the platform publishes a campaign page; answers its id. */
    String publishCampaign(String title, String content, String image) {
        JsonObject c = new JsonObject();
        String id = s.newId();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("content", content);
        c.addProperty("image", image);
        c.addProperty("publishDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        campaigns.add(0, c);
        return id;
    }
}
