/* Part of the replacement server (see DcbServer): the sign key and the base data. */
package dcbserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.UUID;

class BaseApi {

    private final DcbServer s;
    /** Car models, goods types and the location upload interval, from basedata.json. */
    final JsonObject baseData;

    BaseApi(DcbServer server) {
        this.s = server;
        baseData = DcbServer.data("basedata.json").getAsJsonObject();
    }

    void register() {
        s.route(DcbServer.CLIENT + "/base/sys/getsignkey", req -> {
            String expected = DcbServer.md5("appId:" + s.appId + "appKey:" + s.appKey);
            if (!expected.equalsIgnoreCase(req.text().trim())) {
                throw new DcbServer.Refusal("100001", "应用认证失败");
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            s.issuedKeys.add(key);
            return Collections.singletonMap("signKey", key);
        });
        s.route(DcbServer.CLIENT + "/base/sys/basedata", req -> baseData);
    }
}
