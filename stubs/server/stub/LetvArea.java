package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Letv's pay server, as the Letv SDK's login and pay screens reach it: the payment
 * methods, the coin packages, orders (the product, price and count of the request; the page behind
 * the order's QR code) and an order's state. Billing is not rebuilt: every order stays unpaid
 * (status 0); only a test's own call ({@link #pay}) sets one paid (status 1). Data: stubs/data/letv.json.
 */
public class LetvArea implements StubServer.Area {

    /** The area of the server's current state (set again on each reset). */
    public static LetvArea current;

    private StubServer server;
    private JSONObject data;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        current = this;
        this.server = server;
        data = server.data("letv");
        server.route("/letv/pay/payments", call -> answer(10000, data.getJSONArray("payments")));
        server.route("/letv/pay/coins", this::coins);
        server.route("/letv/pay/createOrder", this::createOrder);
        server.route("/letv/pay/queryOrder", this::queryOrder);
        // The address behind the order's QR code answers here with the order's state as JSON, the
        // same as queryOrder. It is not a page where the order could be paid, so scanning the code
        // never changes the order.
        server.route("/letv/h5/pay", this::queryOrder);
    }

    private static JSONObject answer(int code, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", code == 0 || code == 10000 ? "成功" : String.valueOf(data));
        o.put("data", code == 0 || code == 10000 ? data : "");
        return o;
    }

    private Object coins(StubServer.Call call) {
        JSONArray items = new JSONArray();
        for (Object o : data.getJSONArray("coins")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            item.put("cellPic", server.image(item.getString("cellPic")));
            String flag = item.getString("showLimitPic");
            item.put("showLimitPic", flag.isEmpty() ? "" : server.image(flag));
            items.add(item);
        }
        JSONObject list = new JSONObject(true);
        list.put("items", items);
        return answer(10000, list);
    }

    /** A new unpaid order of the request's product: its total is the price times the count (at least 1). */
    private synchronized Object createOrder(StubServer.Call call) {
        String product = call.get("externalProductId");
        BigDecimal price;
        try {
            price = new BigDecimal(call.get("price"));
        } catch (NumberFormatException e) {
            return answer(1, "商品价格无效");
        }
        if (product.isEmpty() || call.get("productName").isEmpty()) {
            return answer(1, "商品信息不全");
        }
        int count = Math.max(1, call.getInt("skuCnt", call.getInt("quantity", 1)));
        String orderNo = "LE" + (100001 + orders.size());
        JSONObject order = new JSONObject(true);
        order.put("orderNo", orderNo);
        order.put("merchantNo", data.getString("merchantNo"));
        order.put("productId", product);
        order.put("productName", call.get("productName"));
        order.put("userId", call.get("userId"));
        order.put("totalPrice", price.multiply(BigDecimal.valueOf(count)).toPlainString());
        order.put("payUrl", server.base + "/letv/h5/pay?orderNo=" + orderNo);
        order.put("sign", call.get("sign"));
        order.put("status", 0);
        orders.put(orderNo, order);
        return answer(0, order);
    }

    private synchronized Object queryOrder(StubServer.Call call) {
        JSONObject order = orders.get(call.get("orderNo"));
        if (order == null) {
            return answer(2, "订单不存在");
        }
        JSONObject state = new JSONObject(true);
        state.put("orderNo", order.getString("orderNo"));
        state.put("status", order.getIntValue("status"));
        return answer(0, state);
    }

    /** For tests only: the order is paid. */
    public synchronized void pay(String orderNo) {
        orders.get(orderNo).put("status", 1);
    }
}
