/*
 * Holds a code, title and body for one pushed message in public fields set once by the
 * constructor.
 */
package app.event;

/**
 * A message pushed to the app (e.g. the sign-in result), shown as a dialog by the screen that is
 * in front.
 */
public class MessageEvent {
    public int code;
    public String title;
    public String content;

    public MessageEvent(int code, String title, String content) {
        this.code = code;
        this.title = title;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the same field as getContent, so either accessor reads the body.
     */
    public String getMessage() {
        return content;
    }
}
