package cn.braletor.terminalsdk.base;

/**
 * Stand-in for the terminal SDK's server addresses. The host is a placeholder, like the app's.
 */
public class BaseUrl {
    public static String returnUtermUrl() {
        return "https://uterm.example/uterm";
    }
}
