/*
 * Nested holder filled by a JSON binder through public fields: the outer object only wraps data,
 * DataBean carries the membership and the two links, ViewBean lists the levels, and each level
 * lists its products. The getters return fields unchanged, so a part missing from the answer reads
 * as null, false or 0.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The account centre's answer as the older VIP and account pages read it: the user's membership
 * (isVip, account, levelStr entries "name_end date"), the order and activation addresses, and the
 * VIP levels, each with its products (price and original price). Public fields, as fastjson fills
 * them.
 */
public class AccountCenterInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public ViewBean view;
        public boolean isVip;
        public String account;
        /**
         * Split each entry at its underscore to get the level name and its end date; the list is
         * null when the answer has none.
         */
        public List<String> levelStr;
        public String orderUrl;
        public String activeUrl;

        public ViewBean getView() {
            return view;
        }

        public boolean isVip() {
            return isVip;
        }

        public String getAccount() {
            return account;
        }

        public List<String> getLevelStr() {
            return levelStr;
        }

        public String getOrderUrl() {
            return orderUrl;
        }

        public String getActiveUrl() {
            return activeUrl;
        }

        public static class ViewBean {

            /**
             * One entry per VIP level, in the order the answer sends them.
             */
            public List<ProductsLevelBean> productsLevel;

            public List<ProductsLevelBean> getProductsLevel() {
                return productsLevel;
            }

            public static class ProductsLevelBean {

                public List<ListBeanX> list;
                public int level;
                public String levelName;
                public String imageUrl;

                public List<ListBeanX> getList() {
                    return list;
                }

                public int getLevel() {
                    return level;
                }

                public String getLevelName() {
                    return levelName;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public static class ListBeanX {

                    /**
                     * Both prices are kept as the strings received; parse them before any
                     * arithmetic or comparison.
                     */
                    public String price;
                    public String announcePrice;

                    public String getPrice() {
                        return price;
                    }

                    public String getAnnouncePrice() {
                        return announcePrice;
                    }
                }
            }
        }
    }
}
