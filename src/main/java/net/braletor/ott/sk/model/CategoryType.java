/*
 * Holder for a column and its tabs, filled through setters by a JSON binder; a missing tab list
 * stays null.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * A column and its tabs, the data of content/columnList: the column's name and one entry per tab
 * (its columnId and name).
 */
public class CategoryType {

    private String name;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Each tab's id is a string; compare ids with equals, since the same text in two objects
         * is not the same reference.
         */
        private String columnId;
        private String name;

        public String getColumnId() {
            return columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
