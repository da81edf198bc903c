/*
 * A greenDAO entity for one segment, read and written by MovieBeanDao. DownLoadManager creates it
 * with zero length, zero progress and the WAITING state. Its ManagerCallBack then updates the
 * state, length and progress while the download runs. The handler holds the live xUtils request,
 * so a pause can cancel it.
 */
package net.braletor.ott.sk.drm;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One TS segment of a download: its address, the playlist line it came from, the programme
 * (code) it belongs to and the file it is saved to. The running handler is not stored.
 */
public class MovieBean {

    /**
     * Null until the bean is inserted. MovieBeanDao then sets the row id, and that id orders the
     * segments.
     */
    private Long id;
    private String downloadUrl;
    /**
     * The playlist line the segment came from, which is also the last part of downLoadPth.
     */
    private String fileName;
    /**
     * M3U8Bean.getMovieBeanList selects a programme's segments by this value.
     */
    private String code;
    /**
     * DownLoadManager matches the start of this path against the card paths to find the segments
     * on each card.
     */
    private String downLoadPth;
    private String movieName;
    private String picURL;
    /**
     * fileLength and progress are set from the total and current values of onLoading.
     */
    private long fileLength;
    private long progress;
    /**
     * Stored as its numeric xUtils value, and it may be null.
     */
    private HttpHandler.State state;
    /**
     * Not a column, so it is null on every bean read back from the store. startTS sets it and
     * stopTSDownload clears it.
     */
    private HttpHandler<File> handler;

    public MovieBean() {
    }

    public MovieBean(Long id, String downloadUrl, String fileName, String code, String downLoadPth, String movieName,
                     String picURL, long fileLength, long progress, HttpHandler.State state) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.code = code;
        this.downLoadPth = downLoadPth;
        this.movieName = movieName;
        this.picURL = picURL;
        this.fileLength = fileLength;
        this.progress = progress;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDownLoadPth() {
        return downLoadPth;
    }

    public void setDownLoadPth(String downLoadPth) {
        this.downLoadPth = downLoadPth;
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

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
