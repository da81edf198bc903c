package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The account centre's answer as the older VIP pages parse it: the order address and the VIP
 * levels, each with its products (price and original price).
 */
public class AccountCenterInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String orderUrl;
        private ViewBean view;

        public String getOrderUrl() {
            return orderUrl;
        }

        public void setOrderUrl(String orderUrl) {
            this.orderUrl = orderUrl;
        }

        public ViewBean getView() {
            return view;
        }

        public void setView(ViewBean view) {
            this.view = view;
        }

        public static class ViewBean {

            private List<ProductsLevelBean> productsLevel;

            public List<ProductsLevelBean> getProductsLevel() {
                return productsLevel;
            }

            public void setProductsLevel(List<ProductsLevelBean> productsLevel) {
                this.productsLevel = productsLevel;
            }

            public static class ProductsLevelBean {

                private int level;//1 黄金会员，2 白金会员
                private String levelName;
                private String imageUrl;
                private List<ListBeanX> list;

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getLevelName() {
                    return levelName;
                }

                public void setLevelName(String levelName) {
                    this.levelName = levelName;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public List<ListBeanX> getList() {
                    return list;
                }

                public void setList(List<ListBeanX> list) {
                    this.list = list;
                }

                public static class ListBeanX {

                    private String price;
                    private String announcePrice;

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }

                    public String getAnnouncePrice() {
                        return announcePrice;
                    }

                    public void setAnnouncePrice(String announcePrice) {
                        this.announcePrice = announcePrice;
                    }
                }
            }
        }
    }
}
