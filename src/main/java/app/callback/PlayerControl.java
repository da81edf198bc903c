/*
 * Playback contract: set a source, control start, pause and stop, and query or seek position.
 */
package app.callback;

public interface PlayerControl {
    void setDataSource(String source);
    void start();
    void pause();
    void stop();
    long getDuration();
    long getCurrentPosition();
    void seekTo(long position);
}
