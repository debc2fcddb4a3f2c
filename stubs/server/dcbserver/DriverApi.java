/* Part of the replacement server (see DcbServer): the driver's own record, profile, vehicle and certification. */
package dcbserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DriverApi {

    private static final String[] CERT_FIELDS = {"name", "idCard", "mobilePhone", "idCardFront", "idCardBack", "vehicleLicPic",
            "drivingLicPic", "practiseLicPic", "carPic", "carPolicyPic", "operationLicPic"};
    private static final String[] CERT_REQUIRED = {"name", "mobilePhone", "idCard", "carPolicyPic", "vehicleLicPic",
            "drivingLicPic", "idCardFront", "idCardBack"};

    private final DcbServer s;
    /** The newest version of the app the server holds, and its package (null until one is published). */
    volatile int versionNo = 1;
    volatile byte[] apk;
    /** Certifications by driver id: the fields sent and a status (1 submitted, 3 approved, 4 rejected). */
    final Map<String, JsonObject> certs = new ConcurrentHashMap<>();

    DriverApi(DcbServer server) {
        this.s = server;
    }

    void register() {
        String driver = DcbServer.CLIENT + "/driver";
        s.route(driver + "/detail", req -> view(s.driver(DcbServer.str(req.json(), "id"))));
        s.route(driver + "/user/save", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            String sex = DcbServer.str(p, "sex");
            if (!sex.isEmpty() && !sex.matches("[01]")) {
                throw new DcbServer.Refusal("600001", "性别不对");
            }
            // "" and absent leave a field as it is: the screen sends every field each time
            for (String key : new String[]{"sex", "age", "logo", "companyName", "companyAddr", "bizLicPic", "taxRegCertPic"}) {
                if (!DcbServer.str(p, key).isEmpty()) {
                    d.addProperty(key, DcbServer.str(p, key));
                }
            }
            return null;
        });
        s.route(driver + "/user/nickname/update", req -> {
            JsonObject p = req.json();
            s.driver(DcbServer.str(p, "id")).addProperty("nickName", DcbServer.str(p, "nickName"));
            return null;
        });
        s.route(driver + "/car/update", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            String plate = DcbServer.str(p, "plateNo");
            if (!plate.isEmpty() && !plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9\\u4e00-\\u9fa5]")) {
                throw new DcbServer.Refusal("600002", "车牌号不合法");
            }
            String classify = DcbServer.str(p, "carClassifyId");
            s.setCar(d, classify.isEmpty() ? DcbServer.str(d, "carClassifyId") : classify,
                    p.has("extfuncId") ? DcbServer.str(p, "extfuncId") : DcbServer.str(d, "carFuncIds"));
            d.addProperty("plateNo", plate);
            for (String key : new String[]{"carVolume", "carLoad", "boxcarLength", "purchaseTime", "carPic1", "carPic2"}) {
                if (p.has(key)) {
                    d.addProperty(key, DcbServer.str(p, key));
                }
            }
            for (String key : new String[]{"carLength", "carWidth", "carHeight"}) {
                if (p.has(key)) {
                    d.addProperty(key, p.get(key).getAsFloat());
                }
            }
            return null;
        });
        s.route(driver + "/push/update", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            // one switch a call: only the field that is sent changes
            for (String key : new String[]{"isPush", "isVoice"}) {
                if (p.has(key)) {
                    if (!DcbServer.str(p, key).matches("[01]")) {
                        throw new DcbServer.Refusal("600006", "开关的值不对");
                    }
                    d.addProperty(key, DcbServer.str(p, key));
                }
            }
            return null;
        });
        s.route(driver + "/push/get", req -> {
            JsonObject d = s.driver(DcbServer.str(req.json(), "driverId"));
            JsonObject r = new JsonObject();
            for (String key : new String[]{"isPush", "isVoice"}) {
                r.addProperty(key, d.get(key).getAsInt());
            }
            return r;
        });
        s.route(DcbServer.CLIENT + "/base/version/getlatest", req -> {
            JsonObject p = req.json();
            if (!"driver".equals(DcbServer.str(p, "appName")) || !"android".equals(DcbServer.str(p, "clientType"))) {
                throw new DcbServer.Refusal("600007", "未查询到版本信息");
            }
            JsonObject r = new JsonObject();
            r.addProperty("versionNo", String.valueOf(versionNo));
            r.addProperty("dloadUrl", s.baseUrl() + "/apk/");
            return r;
        });
        s.route("/apk/DCBDriver.apk", req -> {
            if (apk == null) {
                throw new DcbServer.Refusal("404", "没有安装包");
            }
            return new DcbServer.Raw("application/vnd.android.package-archive", apk);
        });
        s.route("/admin/version", req -> {
            apk = req.body;
            versionNo = Integer.parseInt(req.query("no"));
            return null;
        });
        s.route(driver + "/cert/apply", req -> {
            JsonObject p = req.json();
            String id = s.driver(DcbServer.str(p, "driverId")).get("id").getAsString();
            for (String key : CERT_REQUIRED) {
                if (DcbServer.str(p, key).isEmpty()) {
                    throw new DcbServer.Refusal("600003", "认证信息不完整:" + key);
                }
            }
            JsonObject old = certs.get(id);
            if (old != null && DcbServer.str(old, "status").matches("[12]")) {
                throw new DcbServer.Refusal("600004", "认证信息正在审核中");
            }
            JsonObject cert = new JsonObject();
            for (String key : CERT_FIELDS) {
                JsonElement e = p.get(key);
                if (e != null && !e.isJsonNull() && !e.getAsString().isEmpty()) {
                    cert.add(key, e);
                }
            }
            cert.addProperty("status", "1");
            certs.put(id, cert);
            s.driver(id).addProperty("driverAudit", "1");
            return null;
        });
        s.route(driver + "/cert/getaudit", req -> certs.get(s.driver(DcbServer.str(req.json(), "driverId")).get("id").getAsString()));
        s.route("/admin/cert/review", req -> {
            JsonObject p = req.json();
            review(DcbServer.str(p, "driverId"), Boolean.parseBoolean(DcbServer.str(p, "approve")));
            return null;
        });
    }

    /** Admin: the platform approves (status 3, driver certified) or rejects (status 4) a certification. */
    void review(String driverId, boolean approve) {
        JsonObject cert = certs.get(driverId);
        if (cert == null) {
            throw new DcbServer.Refusal("600005", "没有认证申请");
        }
        cert.addProperty("status", approve ? "3" : "4");
        s.driver(driverId).addProperty("driverAudit", approve ? "3" : "4");
    }

    /** The driver as DriverInfoBean reads him, without password, tokens and wallet. */
    static JsonObject view(JsonObject d) {
        JsonObject v = d.deepCopy();
        for (String key : new String[]{"password", "token", "refreshToken", "registrationId", "dcbb", "score", "lastLat", "lastLng", "lastTime"}) {
            v.remove(key);
        }
        return v;
    }
}
