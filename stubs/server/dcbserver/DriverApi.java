/* Part of the replacement server (see DcbServer): the driver's own record. */
package dcbserver;

import com.google.gson.JsonObject;

class DriverApi {

    private final DcbServer s;

    DriverApi(DcbServer server) {
        this.s = server;
    }

    void register() {
        s.route(DcbServer.CLIENT + "/driver/detail", req -> view(s.driver(DcbServer.str(req.json(), "id"))));
    }

    /** The driver as DriverInfoBean reads him, without password, tokens and wallet. */
    static JsonObject view(JsonObject d) {
        JsonObject v = d.deepCopy();
        for (String key : new String[]{"password", "token", "refreshToken", "registrationId", "dcbb", "score"}) {
            v.remove(key);
        }
        return v;
    }
}
