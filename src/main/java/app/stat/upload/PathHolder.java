/*
 * Mutable holder through which IpcUploadTask hands back the path returned by the IPC request.
 */
package app.stat.upload;

public class PathHolder {
    public String path;
}
