/* Part of the replacement server (see DcbServer): coins and points, bank cards, withdrawals, the share reward. */
package dcbserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class WalletApi {

    /** Coins a share earns, once a day per driver and code. */
    static final BigDecimal SHARE_REWARD = new BigDecimal("10");

    private final DcbServer s;
    /** Bank cards: id, driverId, bankName, cardNo, cardType, accountName. */
    final List<JsonObject> cards = new CopyOnWriteArrayList<>();
    final List<JsonObject> withdrawals = new CopyOnWriteArrayList<>();
    /** driverId + code -> the day a reward was last credited. */
    private final Map<String, Long> rewarded = new ConcurrentHashMap<>();

    WalletApi(DcbServer server) {
        this.s = server;
    }

    void register() {
        String account = DcbServer.CLIENT + "/driver/user/account";
        s.routePrefix(DcbServer.CLIENT + "/driver/user/score/query/", req -> {
            JsonObject d = s.driver(req.tail());
            JsonObject r = new JsonObject();
            r.addProperty("dcbb", DcbServer.str(d, "dcbb"));
            r.addProperty("score", DcbServer.str(d, "score"));
            return r;
        });
        s.route(account + "/list", req -> {
            return DcbServer.ofDriver(cards, s.driver(DcbServer.str(req.json(), "driverId")).get("id").getAsString());
        });
        s.route(account + "/addbankcar", req -> {
            JsonObject p = req.json();
            String driverId = s.driver(DcbServer.str(p, "driverId")).get("id").getAsString();
            String cardNo = DcbServer.str(p, "cardNo");
            if (!cardNo.matches("\\d{9,}")) {
                throw new DcbServer.Refusal("700001", "银行卡号不能少于9位");
            }
            if (DcbServer.str(p, "bankName").isEmpty() || DcbServer.str(p, "accountName").isEmpty()) {
                throw new DcbServer.Refusal("700002", "请填写银行和持卡人");
            }
            for (JsonObject c : cards) {
                if (driverId.equals(DcbServer.str(c, "driverId")) && cardNo.equals(DcbServer.str(c, "cardNo"))) {
                    throw new DcbServer.Refusal("700003", "该银行卡已绑定");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", "b" + s.newId());
            card.addProperty("driverId", driverId);
            for (String key : new String[]{"bankName", "cardNo", "cardType", "accountName"}) {
                card.addProperty(key, DcbServer.str(p, key));
            }
            cards.add(card);
            return null;
        });
        s.route(account + "/delbankcar", req -> {
            JsonObject p = req.json();
            cards.remove(card(DcbServer.str(p, "driverId"), DcbServer.str(p, "id")));
            return null;
        });
        s.route(account + "/draw", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            card(DcbServer.str(p, "driverId"), DcbServer.str(p, "cardId"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(DcbServer.str(p, "amount").trim());
            } catch (NumberFormatException e) {
                throw new DcbServer.Refusal("700004", "提现金额不对");
            }
            BigDecimal balance = new BigDecimal(DcbServer.str(d, "dcbb"));
            if (amount.signum() <= 0) {
                throw new DcbServer.Refusal("700004", "提现金额不对");
            }
            if (amount.compareTo(balance) > 0) {
                throw new DcbServer.Refusal("700005", "提现金额超过您的总额");
            }
            d.addProperty("dcbb", balance.subtract(amount).stripTrailingZeros().toPlainString());
            JsonObject w = p.deepCopy();
            w.addProperty("time", System.currentTimeMillis());
            withdrawals.add(w);
            return null;
        });
        s.route(DcbServer.CLIENT + "/driver/dcbb/update", req -> {
            JsonObject p = req.json();
            JsonObject d = s.driver(DcbServer.str(p, "driverId"));
            long today = System.currentTimeMillis() / 86400000L;
            String key = d.get("id").getAsString() + "/" + DcbServer.str(p, "code");
            if (!"SHARE_COUPON".equals(DcbServer.str(p, "code"))) {
                throw new DcbServer.Refusal("700006", "没有这种奖励");
            }
            Long last = rewarded.get(key);
            if (last != null && last == today) {
                throw new DcbServer.Refusal("700007", "今天已经领过奖励了");
            }
            rewarded.put(key, today);
            credit(d.get("id").getAsString(), SHARE_REWARD);
            return null;
        });
        s.route("/admin/credit", req -> {
            JsonObject p = req.json();
            credit(DcbServer.str(p, "driverId"), new BigDecimal(DcbServer.str(p, "amount")));
            return null;
        });
    }

    /** The driver's card with this id, or a refusal. */
    private JsonObject card(String driverId, String cardId) {
        for (JsonObject c : cards) {
            if (cardId.equals(DcbServer.str(c, "id")) && driverId.equals(DcbServer.str(c, "driverId"))) {
                return c;
            }
        }
        throw new DcbServer.Refusal("700008", "银行卡不存在");
    }

    /** Admin: the platform pays a driver coins (for his waybills). */
    void credit(String driverId, BigDecimal amount) {
        JsonObject d = s.driver(driverId);
        d.addProperty("dcbb", new BigDecimal(DcbServer.str(d, "dcbb")).add(amount).stripTrailingZeros().toPlainString());
    }
}
