package cn.braletor.terminalsdk.bean;

/**
 * Stand-in for what the shield window shows: a level (1 back to the app, 2 Back quits, 3 the app
 * closes after a countdown) and a message.
 */
public class AmsAuthResultBean {
    private int level;
    private String message;

    public AmsAuthResultBean(int level, String message) {
        this.level = level;
        this.message = message;
    }

    public AmsAuthResultBean(AmsAuthResultBean other) {
        this(other.level, other.message);
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
