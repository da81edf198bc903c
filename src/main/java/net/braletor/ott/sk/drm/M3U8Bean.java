/*
 * A greenDAO entity whose ten stored fields M3U8BeanDao reads and writes. The DAO also attaches a
 * session to each bean, and getMovieBeanList uses that session to load the programme's segments by
 * code. DownLoadManager sets the state numbers, pausing with 1 and starting with 2, and
 * currentLoadingTS indexes the segment list.
 */
package net.braletor.ott.sk.drm;

import java.util.List;

/**
 * One downloaded programme: its playlist (address, text and local file), title, poster, folder,
 * state (1 paused, 2 downloading, 3 done, 4 failed) and the segment being loaded. Its segments
 * are the MovieBeans of the same code, loaded once from the session.
 */
public class M3U8Bean {

    /**
     * The primary key is given by the caller, because insert does not assign one.
     */
    private String id;
    /**
     * Links the programme to its segments, which hold the same value in their code.
     */
    private String code;
    private String movieName;
    private String picURL;
    private String m3u8URL;
    /**
     * The playlist text itself, stored in the column M3U8_STIRNG.
     */
    private String m3u8Stirng;
    private String m3u8Path;
    private String delPath;
    private int state;
    /**
     * Index into getMovieBeanList of the segment being loaded. It starts at 0 and is what startTS
     * and stopTSDownload read.
     */
    private int currentLoadingTS;

    /**
     * Null until first read. Once set the list is kept, so segment rows stored later are not added
     * to it.
     */
    private List<MovieBean> movieBeanList;
    /**
     * Null on a bean that was never inserted or loaded, and for such a bean getMovieBeanList
     * returns null.
     */
    private transient DaoSession daoSession;

    public M3U8Bean() {
    }

    public M3U8Bean(String id, String code, String movieName, String picURL, String m3u8URL, String m3u8Stirng,
                    String m3u8Path, String delPath, int state, int currentLoadingTS) {
        this.id = id;
        this.code = code;
        this.movieName = movieName;
        this.picURL = picURL;
        this.m3u8URL = m3u8URL;
        this.m3u8Stirng = m3u8Stirng;
        this.m3u8Path = m3u8Path;
        this.delPath = delPath;
        this.state = state;
        this.currentLoadingTS = currentLoadingTS;
    }

    /**
     * Called from M3U8BeanDao.attachEntity whenever the DAO inserts or loads the bean.
     */
    void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The segments in playlist order, read from the store on first use. */
    public List<MovieBean> getMovieBeanList() {
        // The query runs outside the lock, so if two threads race, the first list stored wins and
        // the other is dropped.
        if (movieBeanList == null && daoSession != null) {
            List<MovieBean> list = daoSession.getMovieBeanDao()._queryM3U8Bean_MovieBeanList(code);
            synchronized (this) {
                if (movieBeanList == null) {
                    movieBeanList = list;
                }
            }
        }
        return movieBeanList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }

    public String getM3u8URL() {
        return m3u8URL;
    }

    public void setM3u8URL(String m3u8URL) {
        this.m3u8URL = m3u8URL;
    }

    public String getM3u8Stirng() {
        return m3u8Stirng;
    }

    public void setM3u8Stirng(String m3u8Stirng) {
        this.m3u8Stirng = m3u8Stirng;
    }

    public String getM3u8Path() {
        return m3u8Path;
    }

    public void setM3u8Path(String m3u8Path) {
        this.m3u8Path = m3u8Path;
    }

    public String getDelPath() {
        return delPath;
    }

    public void setDelPath(String delPath) {
        this.delPath = delPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentLoadingTS() {
        return currentLoadingTS;
    }

    public void setCurrentLoadingTS(int currentLoadingTS) {
        this.currentLoadingTS = currentLoadingTS;
    }
}
