/*
 * Balances, history and gift stock are held only in memory for each user and are filled from the
 * points data the first time they are used. An exchange checks the gift, then the balance, then
 * the stock, and changes nothing until all three pass. It then updates the stock, balance and
 * history and hands the gift on to RecordsArea.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Points area of the stand-in: the account with its points balance (its phone is the user area's,
 * its usable vouchers and unexpired film tickets the records area's), the points tasks, the gift
 * shop and its exchange, the points history and the rules page. Each user starts from the data
 * file's balance and history; an exchange lowers the balance, adds a history row, takes one from
 * the gift's stock and gives the gift to the user in the records area (a voucher, or film
 * tickets), as the data file describes it.
 */
public class PointsArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static PointsArea current;

    private JSONObject data;
    private StubServer server;
    private final Map<String, Integer> points = new LinkedHashMap<>();
    private final Map<String, JSONArray> history = new LinkedHashMap<>();
    private final Map<String, Integer> stock = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("points");
        for (Object o : data.getJSONArray("gifts")) {
            JSONObject gift = (JSONObject) o;
            stock.put(gift.getString("giftId"), gift.getIntValue("stock"));
        }
        server.route("/integral-system/user/myAccount", this::account);
        server.route("/integral-system/integraltask/getask", this::tasks);
        server.route("/integral-system/gift/list", this::gifts);
        server.route("/integral-system/gift/exchange", this::exchange);
        server.route("/integral-system/integraldetail/getdetailbyuserid", this::detail);
        server.route("/static/h5/pointsRule.html", call -> data.getString("rulePage"));
    }

    /** The user's balance, starting from the data file's. */
    public synchronized int points(String userId) {
        return points.computeIfAbsent(userId, id -> data.getIntValue("startPoints"));
    }

    private JSONArray history(String userId) {
        return history.computeIfAbsent(userId, id -> {
            JSONArray rows = new JSONArray();
            rows.addAll(data.getJSONArray("history"));
            return rows;
        });
    }

    /** The older server's host: its account answer is the older account pages' (membership, order and activation addresses, tiers). */
    static final String OLDER_SERVER = "integral.tvapp.example";

    private synchronized Object account(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        if (OLDER_SERVER.equals(call.host)) {
            JSONObject older = PayArea.current.olderAccount(call);
            older.put("account", UserArea.current.phone(userId));
            older.put("activeUrl", UserArea.current.activeUrl());
            return StubServer.ok(older);
        }
        JSONObject account = new JSONObject(true);
        account.putAll(data.getJSONObject("account"));
        account.put("account", account.getString("account").replace("{userId}", userId));
        account.put("iconUrl", server.image("avatar_" + userId));
        account.put("bindUrl", server.base + "/h5/bindPhone?userId=" + userId);
        account.put("point", String.valueOf(points(userId)));
        account.put("phone", UserArea.current.phone(userId));
        account.put("bind", !UserArea.current.phone(userId).isEmpty());
        account.put("voucher", RecordsArea.current.vouchers(userId, "mayuse").size());
        account.put("movieTicket", RecordsArea.current.ticketCount(userId));
        account.put("vip", PayArea.current != null && PayArea.current.isVip(userId));
        return StubServer.ok(account);
    }

    /** A guest sees every task undone; a user sees the sign-in days and the films watched. */
    private synchronized Object tasks(StubServer.Call call) {
        boolean guest = call.get("userId").isEmpty();
        JSONArray rules = new JSONArray();
        for (Object o : data.getJSONArray("tasks")) {
            JSONObject rule = new JSONObject(true);
            rule.putAll((JSONObject) o);
            rule.put("display_login", guest ? "0" : data.getString("signDays"));
            int times = rule.getIntValue("watchTimes");
            rule.put("display_watch", (guest ? 0 : Math.min(data.getIntValue("watched"), times)) + "/" + times);
            rules.add(rule);
        }
        JSONObject model = new JSONObject(true);
        model.put("integralGrowthRuleList", rules);
        return StubServer.ok(model);
    }

    private synchronized Object gifts(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("gifts")) {
            JSONObject gift = (JSONObject) o;
            if (call.get("showStatus").isEmpty() || call.get("showStatus").equals(gift.getString("showStatus"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(gift);
                row.put("stock", stock.get(gift.getString("giftId")));
                list.add(row);
            }
        }
        return StubServer.ok(list);
    }

    /** Code 2 when the balance is short of the gift's cost, as the app reads it. */
    private synchronized Object exchange(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        JSONObject gift = null;
        for (Object o : data.getJSONArray("gifts")) {
            if (((JSONObject) o).getString("giftId").equals(call.get("giftId"))) {
                gift = (JSONObject) o;
            }
        }
        if (gift == null || gift.getIntValue("showStatus") != 1) {
            return StubServer.fail(1, "礼品不存在");
        }
        int cost = gift.getIntValue("giftCostPoint");
        if (points(userId) < cost) {
            return StubServer.fail(2, "积分不足");
        }
        String giftId = gift.getString("giftId");
        if (stock.get(giftId) <= 0) {
            return StubServer.fail(3, "礼品已兑完");
        }
        stock.put(giftId, stock.get(giftId) - 1);
        points.put(userId, points(userId) - cost);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JSONObject row = new JSONObject(true);
        row.put("integralName", "兑换" + gift.getString("giftName"));
        row.put("integral", cost);
        row.put("createTimeNew", time);
        row.put("distance", 1);
        history(userId).add(0, row);
        if ("coupon".equals(gift.getString("giftType"))) {
            RecordsArea.current.addVoucher(userId, gift.getString("giftName"), gift.getString("orderRoof"), gift.getIntValue("days"));
        } else {
            RecordsArea.current.addTickets(userId, gift.getIntValue("count"), gift.getIntValue("days"));
        }
        return StubServer.ok("");
    }

    private synchronized Object detail(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) {
            return StubServer.fail(1, "用户未登录");
        }
        JSONObject model = new JSONObject(true);
        model.put("integralDetailModel", history(userId));
        return StubServer.ok(model);
    }
}
