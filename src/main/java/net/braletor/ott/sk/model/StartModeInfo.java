/*
 * Holds the start-up data as fastjson fills it through the setters. The class only stores the
 * values; the meanings of operation, fileType and checkState are applied by its readers.
 */
package net.braletor.ott.sk.model;

/**
 * 描述 启动信息: the data of the start-up answer, read with fastjson. operation 0/1 sets
 * AppConfig.FLAG; fileUrl/fileName/fileType (2 = video) name the next splash file; checkState 1
 * starts the device authentication.
 */
public class StartModeInfo {
    private int operation;
    private String fileUrl;
    private String fileName;
    /**
     * Any value other than 2 is stored unchanged; only 2 has the video meaning.
     */
    private int fileType;
    /**
     * Left at 0 when the key is missing, which is not 1.
     */
    private int checkState;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
