package net.braletor.ott.sk.model;

import java.util.List;

/**
 * The account centre's answer as the older VIP pages read it: the VIP levels, each with its
 * products (price and original price). Public fields, as fastjson fills them.
 */
public class AccountCenterInfo {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public ViewBean view;

        public ViewBean getView() {
            return view;
        }

        public static class ViewBean {

            public List<ProductsLevelBean> productsLevel;

            public List<ProductsLevelBean> getProductsLevel() {
                return productsLevel;
            }

            public static class ProductsLevelBean {

                public List<ListBeanX> list;

                public List<ListBeanX> getList() {
                    return list;
                }

                public static class ListBeanX {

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
