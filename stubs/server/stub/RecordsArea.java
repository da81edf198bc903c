/*
 * Each account is built from the records data the first time it is used; after that it changes
 * only in memory. Every end time is a "yyyy-MM-dd HH:mm:ss" string and is compared with the
 * current time as text, which gives the right order because that fixed-width format sorts like the
 * times themselves. The history and favourites are the detail area's own lists, read and changed
 * while holding DetailArea.current's lock.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Records area of the stand-in: the watch history and favourites lists with the history delete
 * (the state is the detail area's, which playing and the favourite button change), purchased
 * titles (singleRecord, dels, delAll), the purchase
 * payments (record), vouchers (count and the usable/used/expired lists by offset and limit) and
 * film tickets with the films they can be used for. Accounts start from stubs/data/records.json
 * (an account not named there starts empty); deletes change the in-memory state, and another area
 * may give a user vouchers, tickets or a paid title ({@link #addVoucher}, {@link #addTickets},
 * {@link #addPurchase}). Times are in the
 * app's TimeUtils format, counted from the server's start.
 */
public class RecordsArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static RecordsArea current;

    private static final long HOUR = 60 * 60 * 1000L;

    private StubServer server;
    private JSONObject data;
    private long startTime;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("records");
        startTime = System.currentTimeMillis();
        server.route("/cms/v35/user/collect/historyList", this::historyList);
        server.route("/cms/v35/user/collect/collectionList", this::collectionList);
        server.route("/cms/v35/user/collect/cancelHistory", this::cancelHistory);
        server.route("/cms/v35/user/singleRecord", this::singleRecord);
        server.route("/cms/v35/user/dels", this::dels);
        server.route("/cms/v35/user/delAll", this::delAll);
        server.route("/cms/v35/user/record", this::record);
        server.route("/integral-system/voucher/count", this::voucherCount);
        server.route("/integral-system/voucher/mayuseList", call -> voucherList(call, "mayuse"));
        server.route("/integral-system/voucher/alreadyusedList", call -> voucherList(call, "used"));
        server.route("/integral-system/voucher/expiredList", call -> voucherList(call, "expired"));
        server.route("/integral-system/shadowVolume/list", this::ticketList);
        server.route("/integral-system/shadowVolume/filmList", this::filmList);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The user's account: purchases, expenses, vouchers and tickets, built from the data file once. */
    private synchronized JSONObject account(String userId) {
        return accounts.computeIfAbsent(userId, id -> {
            JSONObject seed = data.getJSONObject("accounts").getJSONObject(id);
            JSONObject account = new JSONObject(true);
            JSONArray purchases = new JSONArray();
            JSONArray vouchers = new JSONArray();
            JSONArray tickets = new JSONArray();
            account.put("purchases", purchases);
            account.put("vouchers", vouchers);
            account.put("tickets", tickets);
            account.put("expenses", seed == null ? new JSONArray() : new JSONArray(new ArrayList<>(seed.getJSONArray("expenses"))));
            if (seed == null) {
                return account;
            }
            for (Object o : seed.getJSONArray("purchases")) {
                JSONObject bought = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("delId", bought.getString("delId"));
                row.put("contentId", bought.getString("contentId"));
                row.put("name", bought.getString("name"));
                row.put("imgUrl", server.image(bought.getString("contentId")));
                row.put("programType", bought.getString("programType"));
                row.put("volumnCount", bought.getIntValue("volumnCount"));
                row.put("isOutline", bought.getIntValue("isOutline"));
                row.put("endTime", time(startTime + bought.getLongValue("hoursLeft") * HOUR));
                purchases.add(row);
            }
            for (Object o : seed.getJSONArray("vouchers")) {
                JSONObject kind = (JSONObject) o;
                for (int i = 0; i < kind.getIntValue("count"); i++) {
                    addVoucher(vouchers, kind.getString("giftName"), kind.getString("orderRoof"), kind.getIntValue("days"), kind.getBooleanValue("used"));
                }
            }
            return account;
        });
    }

    private void addVoucher(JSONArray vouchers, String giftName, String orderRoof, int days, boolean used) {
        JSONObject voucher = new JSONObject(true);
        voucher.put("giftName", giftName);
        voucher.put("orderRoof", orderRoof);
        voucher.put("endTimes", time(startTime + days * 24 * HOUR));
        voucher.put("used", used);
        vouchers.add(voucher);
    }

    private void addTickets(JSONArray tickets, int id, int count, int days) {
        JSONObject ticket = new JSONObject(true);
        ticket.put("id", id);
        ticket.put("endTimes", time(startTime + days * 24 * HOUR));
        ticket.put("shadowVolumeCount", String.valueOf(count));
        tickets.add(ticket);
    }

    // ---------------------------------------------------------------- state changed by other areas and tests

    /** Gives the user an unused voucher that expires in the given days (e.g. a points gift). */
    public synchronized void addVoucher(String userId, String giftName, String orderRoof, int days) {
        addVoucher(account(userId).getJSONArray("vouchers"), giftName, orderRoof, days, false);
    }

    /**
     * Gives the user a batch of film tickets that expire in the given days (e.g. a points gift); the
     * user holds two batches at most (the ticket page shows no more), so a third joins the later one.
     */
    public synchronized void addTickets(String userId, int count, int days) {
        JSONArray tickets = account(userId).getJSONArray("tickets");
        addTickets(tickets, 100 + tickets.size(), count, days);
        if (tickets.size() > 2) {
            JSONObject added = (JSONObject) tickets.remove(2);
            JSONObject later = tickets.getJSONObject(tickets.getJSONObject(0).getString("endTimes").compareTo(tickets.getJSONObject(1).getString("endTimes")) > 0 ? 0 : 1);
            later.put("shadowVolumeCount", String.valueOf(Integer.parseInt(later.getString("shadowVolumeCount")) + count));
            later.put("endTimes", later.getString("endTimes").compareTo(added.getString("endTimes")) > 0 ? later.getString("endTimes") : added.getString("endTimes"));
        }
    }

    /** The user's film tickets that have not expired, all batches together. */
    public synchronized int ticketCount(String userId) {
        String now = time(System.currentTimeMillis());
        int count = 0;
        for (Object o : account(userId).getJSONArray("tickets")) {
            JSONObject ticket = (JSONObject) o;
            count += ticket.getString("endTimes").compareTo(now) >= 0 ? Integer.parseInt(ticket.getString("shadowVolumeCount")) : 0;
        }
        return count;
    }

    /** Adds a paid order to the user's payments (the pay area's). */
    public synchronized void addExpense(String userId, String orderName, String name, String price) {
        JSONObject expense = new JSONObject(true);
        expense.put("time", time(System.currentTimeMillis()));
        expense.put("orderName", orderName);
        expense.put("name", name);
        expense.put("price", price);
        account(userId).getJSONArray("expenses").add(0, expense);
    }

    /** Adds a paid single title to the user's purchases, for the hours (or days) its purchase text gives. */
    public synchronized void addPurchase(String userId, String delId, JSONObject title) {
        String dep = title.getString("payShowDep");
        JSONObject row = new JSONObject(true);
        row.put("delId", delId);
        row.put("contentId", title.getString("contentId"));
        row.put("name", title.getString("seriesTitle"));
        row.put("imgUrl", server.image(title.getString("contentId")));
        row.put("programType", title.getString("programType"));
        row.put("volumnCount", title.getIntValue("volumnCount"));
        row.put("isOutline", 1);
        row.put("endTime", time(System.currentTimeMillis() + Integer.parseInt("0" + dep.replaceAll("\\D", "")) * (dep.contains("小时") ? 1 : 24) * HOUR));
        account(userId).getJSONArray("purchases").add(0, row);
    }

    /** Uses one of the user's unexpired film tickets (e.g. on a title); false when none is left. */
    public synchronized boolean useTicket(String userId) {
        String now = time(System.currentTimeMillis());
        for (Object o : account(userId).getJSONArray("tickets")) {
            JSONObject ticket = (JSONObject) o;
            int count = Integer.parseInt(ticket.getString("shadowVolumeCount"));
            if (count > 0 && ticket.getString("endTimes").compareTo(now) >= 0) {
                ticket.put("shadowVolumeCount", String.valueOf(count - 1));
                return true;
            }
        }
        return false;
    }

    /** The user's purchases as the purchased list sends them (endTime, delId...). */
    public synchronized JSONArray purchases(String userId) {
        return account(userId).getJSONArray("purchases");
    }

    private static JSONArray page(JSONArray all, int from, int size) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    // ---------------------------------------------------------------- watch history and favourites

    /** A page (pageNumber from 1, pageSize) of one of the detail area's lists of the user, newest first. */
    private static JSONObject listPage(StubServer.Call call, JSONArray all, String key) {
        int size = call.getInt("pageSize", 20);
        JSONObject answer = new JSONObject(true);
        synchronized (DetailArea.current) {
            answer.put(key, page(all, (call.getInt("pageNumber", 1) - 1) * size, size));
            answer.put("totalNum", all.size());
        }
        return answer;
    }

    /**
     * The page of the history; each row also carries what the older pages read (its title's
     * offline time, "0" when it has left the catalogue, and its episodes), and the same rows come
     * grouped by the day they were watched (today, yesterday, earlier).
     */
    private Object historyList(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONObject answer = listPage(call, DetailArea.current.history(call.get("userId")), "rows");
        JSONArray rows = olderRows(answer.getJSONArray("rows"));
        answer.put("rows", rows);
        JSONArray today = new JSONArray();
        JSONArray yesterday = new JSONArray();
        JSONArray earlier = new JSONArray();
        LocalDate now = LocalDate.now();
        for (Object o : rows) {
            LocalDate day = LocalDate.parse(((JSONObject) o).getString("time").substring(0, 10));
            // a whole copy: the same object (or its episodes) twice in one answer would be written as a reference
            (day.equals(now) ? today : day.equals(now.minusDays(1)) ? yesterday : earlier).add(JSON.parseObject(JSON.toJSONString(o)));
        }
        answer.put("today", today);
        answer.put("yesterday", yesterday);
        answer.put("earlier", earlier);
        return StubServer.ok(answer);
    }

    /** The page of the favourites; each also carries its title's type, episode count and offline time. */
    private Object collectionList(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONObject answer = listPage(call, DetailArea.current.collections(call.get("userId")), "contentList");
        answer.put("contentList", olderRows(answer.getJSONArray("contentList")));
        return StubServer.ok(answer);
    }

    private static JSONArray olderRows(JSONArray rows) {
        JSONArray older = new JSONArray();
        for (Object o : rows) {
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) o);
            JSONObject title = DetailArea.current.titleOf(row.getString("contentId"));
            row.put("offlineTime", title == null ? "0" : "");
            if (title != null) {
                row.put("programType", title.getString("programType"));
                row.put("volumnCount", title.getIntValue("volumnCount"));
                row.put("program", DetailArea.current.episodes(title));
            }
            older.add(row);
        }
        return older;
    }

    /** Deletes the title from the user's watch history; an empty contentId deletes all of it. */
    private Object cancelHistory(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        String contentId = call.get("contentId");
        boolean removed;
        synchronized (DetailArea.current) {
            removed = DetailArea.current.history(call.get("userId")).removeIf(o -> contentId.isEmpty() || contentId.equals(((JSONObject) o).getString("contentId")));
        }
        return removed || contentId.isEmpty() ? StubServer.ok("") : StubServer.fail(1, "记录不存在");
    }

    // ---------------------------------------------------------------- purchased titles and payments

    private synchronized Object singleRecord(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONArray purchases = purchases(call.get("userId"));
        int size = call.getInt("pageSize", 20);
        String now = time(System.currentTimeMillis());
        JSONArray rows = new JSONArray();
        for (Object o : page(purchases, (call.getInt("pageNumber", 1) - 1) * size, size)) {
            JSONObject row = new JSONObject(true);
            row.putAll((JSONObject) o);
            row.put("currentTime", now);
            rows.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("rows", rows);
        answer.put("totalNum", purchases.size());
        return StubServer.ok(answer);
    }

    /**
     * Deletes the purchase records whose delId is listed (comma-separated). The request names no
     * user: a delId names one record, which is deleted from the account that holds it.
     */
    private synchronized Object dels(StubServer.Call call) {
        boolean removed = false;
        for (String id : call.get("ids").split(",")) {
            for (JSONObject account : accounts.values()) {
                if (account.getJSONArray("purchases").removeIf(o -> id.equals(((JSONObject) o).getString("delId")))) {
                    removed = true;
                    break;
                }
            }
        }
        return removed ? StubServer.ok("") : StubServer.fail(1, "记录不存在");
    }

    /** Deletes the user's expired purchase records; the ones still valid stay. */
    private synchronized Object delAll(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        String now = time(System.currentTimeMillis());
        purchases(call.get("userId")).removeIf(o -> ((JSONObject) o).getString("endTime").compareTo(now) < 0);
        return StubServer.ok("");
    }

    private synchronized Object record(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        return StubServer.ok(account(call.get("userId")).getJSONArray("expenses"));
    }

    // ---------------------------------------------------------------- vouchers

    /** "mayuse" (unused, not expired), "used", or "expired" (unused, past its end). */
    private static String state(JSONObject voucher, String now) {
        return voucher.getBooleanValue("used") ? "used" : voucher.getString("endTimes").compareTo(now) < 0 ? "expired" : "mayuse";
    }

    synchronized JSONArray vouchers(String userId, String state) {
        String now = time(System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (Object o : account(userId).getJSONArray("vouchers")) {
            JSONObject voucher = (JSONObject) o;
            if (state.equals(state(voucher, now))) {
                JSONObject item = new JSONObject(true);
                item.put("giftName", voucher.getString("giftName"));
                item.put("orderRoof", voucher.getString("orderRoof"));
                item.put("endTimes", voucher.getString("endTimes"));
                list.add(item);
            }
        }
        return list;
    }

    private synchronized Object voucherCount(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONObject count = new JSONObject(true);
        count.put("mayuseCount", vouchers(call.get("userId"), "mayuse").size());
        count.put("alreadyusedCount", vouchers(call.get("userId"), "used").size());
        count.put("expiredCount", vouchers(call.get("userId"), "expired").size());
        return StubServer.ok(count);
    }

    private synchronized Object voucherList(StubServer.Call call, String state) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        JSONArray all = vouchers(call.get("userId"), state);
        JSONObject answer = new JSONObject(true);
        answer.put("numberTotal", all.size());
        answer.put("list", page(all, call.getInt("offset", 0), call.getInt("limit", 10)));
        return StubServer.ok(answer);
    }

    // ---------------------------------------------------------------- film tickets

    private synchronized Object ticketList(StubServer.Call call) {
        if (call.get("userId").isEmpty()) {
            return StubServer.fail(1, "请先登录");
        }
        return StubServer.ok(account(call.get("userId")).getJSONArray("tickets"));
    }

    private Object filmList(StubServer.Call call) {
        JSONArray films = new JSONArray();
        for (Object o : data.getJSONArray("ticketFilms")) {
            JSONObject film = new JSONObject(true);
            film.put("contentId", ((JSONObject) o).getString("contentId"));
            film.put("name", ((JSONObject) o).getString("name"));
            film.put("posterUrl", server.image(((JSONObject) o).getString("contentId")));
            films.add(film);
        }
        return StubServer.ok(films);
    }
}
