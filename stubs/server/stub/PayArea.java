/*
 * Keeps orders and memberships in memory, keyed "userId-productId", so reopening an order page for
 * the same user and product returns the same order. pay() is the only code that sets an order
 * paid. It looks the product up among the products and then the tiers to choose between a
 * membership and a single title. A membership is recorded here and as an expense in RecordsArea; a
 * single title goes to RecordsArea and DetailArea. The "buy" push is sent after the lock is
 * released.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pay area of the stand-in: the VIP products and tiers with their order URLs, the order page that
 * a phone opens from the QR code, and activation codes. Billing is not rebuilt: every order stays
 * unpaid and every activation code is refused. Only a test's own call ({@link #pay}) sets an order
 * paid; the area then pushes "buy" to the device that opened the order, as the pay server would.
 */
public class PayArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static PayArea current;

    private StubServer server;
    private JSONObject data;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Each member's tier and end, as the older account's levelStr names them ("name_end date"). */
    private final Map<String, String> vipUsers = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("pay");
        server.route("/cms/v35/product/list", this::productList);
        server.route("/cms/v35/user/payAddress", this::payAddress);
        server.route("/h5/vipOrder", this::order);
        server.route("/cms/pay/active", call -> StubServer.fail(1, "激活码无效"));
        server.route("/cms/pay/jianGuoOrder", this::channelOrder);
    }

    private String orderUrl(StubServer.Call call) {
        return server.base + "/h5/vipOrder?guid=" + call.get("guid") + "&userId=" + call.get("userId");
    }

    /** The older server's host: its product/list gives the tiers (level and packages) as a list. */
    static final String OLDER_SERVER = "serv.tvapp.example";

    private Object productList(StubServer.Call call) {
        if (OLDER_SERVER.equals(call.host)) {
            return StubServer.ok(data.getJSONArray("tiers"));
        }
        JSONObject model = new JSONObject(true);
        model.put("imgUrl", server.image("vip_bg"));
        model.put("orderUrl", orderUrl(call));
        model.put("list", data.getJSONArray("products"));
        return StubServer.ok(model);
    }

    private Object payAddress(StubServer.Call call) {
        JSONArray tiers = new JSONArray();
        for (Object o : data.getJSONArray("levels")) {
            JSONObject tier = new JSONObject(true);
            tier.putAll((JSONObject) o);
            tier.put("imageUrl", server.image("vip_level_" + tier.getIntValue("level")));
            tier.put("orderUrl", orderUrl(call) + "&level=" + tier.getIntValue("level"));
            tiers.add(tier);
        }
        return StubServer.ok(tiers);
    }

    /** The page behind an order QR: opens (or shows again) the user's order, which stays unpaid. */
    private synchronized Object order(StubServer.Call call) {
        String product = call.get("pid").isEmpty() ? "level" + call.get("level") : call.get("pid");
        String orderId = call.get("userId") + "-" + product;
        JSONObject order = orders.get(orderId);
        if (order == null) {
            order = new JSONObject(true);
            order.put("orderId", orderId);
            order.put("userId", call.get("userId"));
            order.put("guid", call.get("guid"));
            order.put("productId", product);
            order.put("discountId", call.get("did"));
            order.put("state", "unpaid");
            orders.put(orderId, order);
        }
        return StubServer.ok(order);
    }

    /** The "224" channel's order (its pay screen's Alipay page): a VIP product's order, opened unpaid. */
    private synchronized Object channelOrder(StubServer.Call call) {
        JSONObject product = null;
        for (Object o : data.getJSONArray("products")) {
            if (call.get("productId").equals(((JSONObject) o).getString("productId"))) {
                product = (JSONObject) o;
            }
        }
        if (product == null) {
            return StubServer.fail(1, "商品不存在");
        }
        String orderId = call.get("userId") + "-" + call.get("productId");
        JSONObject order = orders.computeIfAbsent(orderId, k -> new JSONObject(true));
        order.put("orderId", orderId);
        order.put("userId", call.get("userId"));
        order.put("productId", call.get("productId"));
        order.putIfAbsent("state", "unpaid");
        JSONObject answer = new JSONObject(true);
        answer.put("subject", product.getString("productName"));
        answer.put("total_fee", product.getString("price"));
        answer.put("code_url", server.base + "/h5/vipOrder?pid=" + call.get("productId") + "&userId=" + call.get("userId"));
        answer.put("out_trade_no", orderId);
        return StubServer.ok(answer);
    }

    /**
     * Test use only: sets the order paid and pushes "buy" to the device that opened it. An order of
     * one of the VIP products or tiers makes its user VIP (priceType 2) until the end its package
     * gives (a tier's order without a package: a year on) and adds it to the user's payments; any
     * other order is a single title (priceType 1), which joins the user's purchases and plays for them.
     */
    public void pay(String orderId) {
        JSONObject buy = new JSONObject(true);
        String guid;
        synchronized (this) {
            JSONObject order = orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            order.put("state", "paid");
            String product = order.getString("productId");
            String name = null;
            String price = "";
            int months = 12;
            if (product.startsWith("level")) {
                name = levelName(product.substring(5));
            }
            for (Object o : data.getJSONArray("products")) {
                if (product.equals(((JSONObject) o).getString("productId"))) {
                    name = ((JSONObject) o).getString("productName");
                    price = ((JSONObject) o).getString("price");
                    months = ((JSONObject) o).getIntValue("months");
                }
            }
            for (Object tier : data.getJSONArray("tiers")) {
                for (Object o : ((JSONObject) tier).getJSONArray("list")) {
                    if (product.equals(((JSONObject) o).getString("productId"))) {
                        name = levelName(((JSONObject) tier).getString("level"));
                        price = ((JSONObject) o).getString("price");
                        months = ((JSONObject) o).getIntValue("months");
                    }
                }
            }
            boolean vip = name != null;
            JSONObject title = DetailArea.current.titleOfSeries(product);
            if (vip) {
                vipUsers.put(order.getString("userId"), name + "_" + LocalDate.now().plusMonths(months));
                RecordsArea.current.addExpense(order.getString("userId"), "会员", name, price);
            } else if (title != null) {
                RecordsArea.current.addPurchase(order.getString("userId"), orderId, title);
                DetailArea.current.entitle(order.getString("userId"), title.getString("contentId"));
            }
            buy.put("orderId", orderId);
            buy.put("productId", product);
            buy.put("priceType", vip ? 2 : 1);
            guid = order.getString("guid");
        }
        server.push(guid, "buy", StubServer.ok(buy).toJSONString());
    }

    /**
     * The membership part of the older server's account answer: isVip, levelStr ("name_end date"
     * of a member: the tier paid for and the end its package gives), the order address (a given
     * seriesCode's title, else the tiers') and each tier
     * with its name, picture and packages (by month: 1, 3, 6, 12).
     */
    public synchronized JSONObject olderAccount(StubServer.Call call) {
        JSONObject account = new JSONObject(true);
        boolean vip = vipUsers.containsKey(call.get("userId"));
        account.put("isVip", vip);
        JSONArray levelStr = new JSONArray();
        JSONArray levels = new JSONArray();
        for (Object o : data.getJSONArray("tiers")) {
            JSONObject tier = (JSONObject) o;
            JSONObject level = new JSONObject(true);
            level.put("level", tier.getIntValue("level"));
            for (Object l : data.getJSONArray("levels")) {
                if (((JSONObject) l).getIntValue("level") == tier.getIntValue("level")) {
                    level.put("levelName", ((JSONObject) l).getString("levelName"));
                }
            }
            level.put("imageUrl", server.image("vip_level_" + tier.getIntValue("level")));
            // the tiers list the packages 12/6/3/1; the older account page labels them 1/3/6/12
            JSONArray packages = new JSONArray(new ArrayList<>(tier.getJSONArray("list")));
            Collections.reverse(packages);
            level.put("list", packages);
            levels.add(level);
        }
        if (vip) {
            levelStr.add(vipUsers.get(call.get("userId")));
        }
        account.put("levelStr", levelStr);
        // the single buy of a title sends its seriesCode: the order is then the title's
        account.put("orderUrl", orderUrl(call) + (call.get("seriesCode").isEmpty() ? "" : "&pid=" + call.get("seriesCode")));
        account.put("view", new JSONObject(true).fluentPut("productsLevel", levels));
        return account;
    }

    /** The name of a VIP tier ("会员" for an unknown one). */
    private String levelName(String level) {
        for (Object o : data.getJSONArray("levels")) {
            if (((JSONObject) o).getString("level").equals(level)) {
                return ((JSONObject) o).getString("levelName");
            }
        }
        return "会员";
    }

    public synchronized boolean isVip(String userId) {
        return vipUsers.containsKey(userId);
    }
}
