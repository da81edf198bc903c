/*
 * Holds a version, an error code and message, and a list of HistoryItem rows, each made of three
 * public strings.
 */
package net.braletor.ott.sk.model;

import java.util.ArrayList;

public class BuyHistoryBean {
    public String version;
    public String errCode;
    public String errMsg;
    public ArrayList<HistoryItem> data;


    public class HistoryItem {
        public String name;
        public String price;
        public String time;
    }
}
