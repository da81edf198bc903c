/*
 * Holder of one payment record filled through setters by a JSON binder; all four fields are
 * strings as received, null when missing.
 */
package net.braletor.ott.sk.model;

/**
 * 消费记录：one purchase payment of the user (user/record).
 */
public class ExpenseModel {

    private String time;
    private String orderName;
    private String name;
    /**
     * price stays text, so format or parse it where it is shown; nothing here converts it.
     */
    private String price;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
