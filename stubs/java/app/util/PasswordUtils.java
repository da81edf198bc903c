package app.util;

/**
 * Stand-in for the login password cipher agreed with the login server. Its algorithm can't be
 * known from the app, so this stand-in passes the password on as it is; the stand-in server reads
 * it the same way.
 */
public class PasswordUtils {

    public static String encrypt(String password) {
        return password;
    }
}
