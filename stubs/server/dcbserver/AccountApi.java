/* Part of the replacement server (see DcbServer): phone check, SMS codes, register, login, reset, logout, pages. */
package dcbserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

class AccountApi {

    static final long CODE_VALID_MS = 10 * 60 * 1000;
    static final long VERIFIED_VALID_MS = 30 * 60 * 1000;

    private final DcbServer s;
    private final SecureRandom random = new SecureRandom();
    /** phone -> {code, sentAt}: the SMS gateway is out of reach, an admin call reads the code. */
    final Map<String, long[]> codes = new ConcurrentHashMap<>();
    /** phone -> when its code was last checked right. */
    final Map<String, Long> verified = new ConcurrentHashMap<>();
    /** The static pages (content/{id}), from content.json. */
    private final JsonObject pages;

    AccountApi(DcbServer server) {
        this.s = server;
        pages = DcbServer.data("content.json").getAsJsonObject();
    }

    void register() {
        String base = DcbServer.CLIENT + "/base";
        String driver = DcbServer.CLIENT + "/driver";
        s.route(base + "/user/chkphone", req -> {
            if (s.driverByPhone(DcbServer.str(req.json(), "mobilePhone")) != null) {
                throw new DcbServer.Refusal("100000", "该手机号已注册");
            }
            throw new DcbServer.Refusal(DcbServer.OK, "该手机号未注册");
        });
        s.route(base + "/validatecode/send", req -> {
            String phone = DcbServer.str(req.json(), "mobilePhone");
            if (!phone.matches("1\\d{10}")) {
                throw new DcbServer.Refusal("100003", "手机号码格式不正确");
            }
            codes.put(phone, new long[]{100000 + random.nextInt(900000), System.currentTimeMillis()});
            return null;
        });
        s.route(base + "/validatecode/check", req -> {
            JsonObject p = req.json();
            String phone = DcbServer.str(p, "mobilePhone");
            long[] sent = codes.get(phone);
            if (sent == null || System.currentTimeMillis() - sent[1] > CODE_VALID_MS) {
                throw new DcbServer.Refusal("100004", "验证码已失效,请重新获取");
            }
            if (!String.valueOf(sent[0]).equals(DcbServer.str(p, "code"))) {
                throw new DcbServer.Refusal("100005", "验证码不正确");
            }
            codes.remove(phone);
            verified.put(phone, System.currentTimeMillis());
            return null;
        });
        s.route(driver + "/user/regist", req -> regist(req.json()));
        s.route(base + "/user/login", req -> login(req));
        s.route(driver + "/user/passwd/reset", req -> {
            JsonObject p = req.json();
            String phone = DcbServer.str(p, "mobilePhone");
            JsonObject d = s.driverByPhone(phone);
            if (d == null) {
                throw new DcbServer.Refusal("100006", "该手机号未注册");
            }
            requireVerified(phone);
            d.addProperty("password", DcbServer.str(p, "password"));
            return null;
        });
        s.route(base + "/user/logout", req -> {
            JsonObject d = s.driver(DcbServer.str(req.json(), "userId"));
            d.remove("token");
            d.remove("refreshToken");
            s.signKeys.values().removeIf(id -> id.equals(d.get("id").getAsString()));
            return null;
        });
        s.route("/admin/code", req -> Collections.singletonMap("code", lastCode(req.query("phone"))));
        s.routePrefix(DcbServer.CLIENT + "/content/", req -> {
            JsonArray page = pages.getAsJsonArray(req.tail());
            if (page == null) {
                throw new DcbServer.Refusal("404", "页面不存在");
            }
            return page(page.get(0).getAsString(), page.get(1).getAsString());
        });
    }

    static DcbServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new DcbServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void requireVerified(String phone) {
        Long at = verified.get(phone);
        if (at == null || System.currentTimeMillis() - at > VERIFIED_VALID_MS) {
            throw new DcbServer.Refusal("100007", "请先验证手机号");
        }
    }

    private Object regist(JsonObject p) {
        String phone = DcbServer.str(p, "mobilePhone");
        if (s.driverByPhone(phone) != null) {
            throw new DcbServer.Refusal("100000", "该手机号已注册");
        }
        requireVerified(phone);
        addDriver(p);
        return null;
    }

    /** Keeps a new driver from the fields of a registration; answers it. */
    JsonObject addDriver(JsonObject p) {
        String phone = DcbServer.str(p, "mobilePhone");
        if (DcbServer.str(p, "password").isEmpty()) {
            throw new DcbServer.Refusal("100008", "请输入密码");
        }
        JsonObject d = new JsonObject();
        String id = s.newId();
        d.addProperty("id", id);
        d.addProperty("mobilePhone", phone);
        d.addProperty("password", DcbServer.str(p, "password"));
        d.addProperty("nickName", DcbServer.str(p, "nickName"));
        d.addProperty("name", DcbServer.str(p, "nickName"));
        for (String key : new String[]{"referrer", "regFrom", "province", "city", "carClassifyId", "carVolume",
                "boxcarLength", "carLoad"}) {
            d.addProperty(key, DcbServer.str(p, key));
        }
        for (String key : new String[]{"carLength", "carWidth", "carHeight"}) {
            d.addProperty(key, p.has(key) ? p.get(key).getAsFloat() : 0f);
        }
        d.addProperty("plateNo", DcbServer.str(p, p.has("plateno") ? "plateno" : "plateNo"));
        s.setCar(d, DcbServer.str(p, "carClassifyId"), DcbServer.str(p, "extfuncId"));
        for (String key : new String[]{"age", "logo", "companyName", "companyAddr", "bizLicPic", "taxRegCertPic",
                "purchaseTime", "carPic1", "carPic2", "related"}) {
            d.addProperty(key, "");
        }
        d.addProperty("sex", "1");
        d.addProperty("driverAudit", "1");
        d.addProperty("driverState", "1");
        d.addProperty("starLevel", "5");
        d.addProperty("taskCount", "0");
        d.addProperty("carId", "c" + id);
        d.addProperty("dcbb", "0");
        d.addProperty("score", "0");
        d.addProperty("isPush", "1");
        d.addProperty("isVoice", "1");
        s.drivers.put(id, d);
        return d;
    }

    private Object login(DcbServer.Req req) {
        JsonObject p = req.json();
        String phone = decrypt(DcbServer.str(p, "mobilePhone"));
        String password = decrypt(DcbServer.str(p, "password"));
        JsonObject d = s.driverByPhone(phone);
        if (d == null || !d.get("password").getAsString().equalsIgnoreCase(password)) {
            throw new DcbServer.Refusal("100009", "账号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        d.addProperty("token", token);
        d.addProperty("refreshToken", refreshToken);
        JsonElement device = p.get("pushDevice");
        if (device != null && device.isJsonObject()) {
            d.addProperty("registrationId", DcbServer.str(device.getAsJsonObject(), "registrationId"));
        }
        String signKey = req.header("signKey");
        if (signKey != null) {
            s.signKeys.put(signKey, d.get("id").getAsString());
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", d.get("id").getAsString());
        result.addProperty("token", token);
        result.addProperty("refreshToken", refreshToken);
        return result;
    }

    /** The login fields are Base64 of RSA/ECB/PKCS1Padding with the server's public key. */
    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, s.rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new DcbServer.Refusal("100010", "登录信息无法解密");
        }
    }

    /** Admin: the last code sent to a phone (the SMS the driver would get), or null. */
    String lastCode(String phone) {
        long[] sent = codes.get(phone);
        return sent == null ? null : String.valueOf(sent[0]);
    }
}
