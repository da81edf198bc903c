/*
 * Holds a topic as fastjson fills it: the picture text and a list of items, each one a category
 * item plus an action code.
 */
package net.braletor.ott.sk.model;

import java.util.List;

/**
 * A topic, the data of content/special: its picture and its items. An item's action tells which
 * screen it opens (1/5 programme detail, 2 live detail).
 */
public class TopicInfo {

    private String pictureurl;
    private List<ListBean> contentList;

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public List<ListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ListBean> contentList) {
        this.contentList = contentList;
    }

    /** An item of a topic: a category item with the action its click takes. */
    public static class ListBean extends CategoryDetail.ListBean {

        /**
         * Extends CategoryDetail.ListBean, so fastjson fills the inherited item fields from the
         * same object; actions other than 1, 2 and 5 are stored as is.
         */
        private int action;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }
}
