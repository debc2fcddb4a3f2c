/* Part of the replacement server (see DcbServer): a driver's statistics, computed from the waybills booked to him. */
package dcbserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class CountApi {

    private static final String[] ABNORMAL_TYPES = {"", "包装破损", "货物损坏", "单据丢失", "货物短少"};

    private final DcbServer s;
    private final TaskApi tasks;

    CountApi(DcbServer server, TaskApi tasks) {
        this.s = server;
        this.tasks = tasks;
    }

    void register() {
        String base = DcbServer.CLIENT + "/base/count";
        s.route(base + "/success", req -> {
            JsonObject p = req.json();
            int finished = 0;
            int closed = 0;
            double amount = 0;
            List<JsonObject> taken = taken(p);
            for (JsonObject t : taken) {
                String state = DcbServer.str(t, "taskStatus");
                if (state.equals("5") || state.equals("6")) {
                    finished++;
                    amount += price(t);
                } else if (state.equals("7") || state.equals("8")) {
                    closed++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("amountMoney", money(amount));
            r.addProperty("taskCount", String.valueOf(taken.size()));
            r.addProperty("finishCount", String.valueOf(finished));
            r.addProperty("closeCount", String.valueOf(closed));
            r.addProperty("successRatio", String.valueOf(taken.isEmpty() ? 0 : (float) finished / taken.size()));
            return r;
        });
        s.route(base + "/exception", req -> {
            List<JsonObject> taken = taken(req.json());
            int withException = 0;
            double amount = 0;
            for (JsonObject t : taken) {
                if (!exceptions(t).isEmpty()) {
                    withException++;
                    amount += price(t);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("amountMoney", money(amount));
            r.addProperty("taskCount", String.valueOf(taken.size()));
            r.addProperty("exceptionCount", String.valueOf(withException));
            r.addProperty("exceptionRatio", String.valueOf(taken.isEmpty() ? 0 : (float) withException / taken.size()));
            return r;
        });
        s.route(base + "/exception/details", req -> {
            JsonObject p = req.json();
            JsonObject driver = s.driver(DcbServer.str(p, "userId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : taken(p)) {
                for (Object[] e : exceptions(t)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("taskTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((Long) e[0])));
                    row.addProperty("driverName", DcbServer.str(driver, "nickName"));
                    row.addProperty("exceptionDesc", (String) e[1]);
                    row.addProperty("amountMoney", money(price(t)));
                    rows.add(row);
                }
            }
            JsonObject r = DcbServer.page(rows, p, "pageCount", 12);
            r.addProperty("count", String.valueOf(rows.size()));
            r.addProperty("currentpage", r.get("currentPage").getAsString());
            r.addProperty("currentPage", r.get("currentPage").getAsString());
            return r;
        });
    }

    private static double price(JsonObject t) {
        return t.get("price").getAsDouble() + t.get("updatePrice").getAsDouble();
    }

    /** "0" for nothing (the app pads it), else two decimals. */
    private static String money(double amount) {
        return amount == 0 ? "0" : String.format("%.2f", amount);
    }

    /** The driver's waybills booked in the period (day, week or month: the current one). */
    private List<JsonObject> taken(JsonObject p) {
        String driverId = s.driver(DcbServer.str(p, "userId")).get("id").getAsString();
        long since = periodStart(DcbServer.str(p, "period"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tasks.snapshot()) {
            if (driverId.equals(DcbServer.str(t, "driverId")) && t.has("bookedAt") && t.get("bookedAt").getAsLong() >= since) {
                found.add(t);
            }
        }
        return found;
    }

    static long periodStart(String period) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("week".equals(period)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if ("month".equals(period)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!"day".equals(period)) {
            throw new DcbServer.Refusal("500001", "统计周期不对");
        }
        return c.getTimeInMillis();
    }

    /** The exceptions of a waybill: {time, description} of an abnormal receipt and of each road report. */
    private static List<Object[]> exceptions(JsonObject t) {
        List<Object[]> found = new ArrayList<>();
        if (t.has("receipt") && "1".equals(DcbServer.str(t.getAsJsonObject("receipt"), "isAbnormal"))) {
            JsonObject receipt = t.getAsJsonObject("receipt");
            String type = DcbServer.str(receipt, "abnormalType");
            String desc = DcbServer.str(receipt, "abnormalDesc");
            String name = type.matches("[1-4]") ? ABNORMAL_TYPES[Integer.parseInt(type)] : "";
            found.add(new Object[]{receipt.get("time").getAsLong(), desc.isEmpty() ? name : name.isEmpty() ? desc : name + ":" + desc});
        }
        if (t.has("roadReports")) {
            for (JsonElement e : t.getAsJsonArray("roadReports")) {
                found.add(new Object[]{e.getAsJsonObject().get("time").getAsLong(), DcbServer.str(e.getAsJsonObject(), "desc")});
            }
        }
        return found;
    }
}
