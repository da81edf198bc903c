/*
 * Closes any number of streams in one call without throwing.
 */
package net.braletor.ott.sk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public class CloseUtils {

    /**
     * Closes each stream that is not null; a failure to close is only logged.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Each close is caught on its own, so one failing stream does not stop the
                    // rest from closing.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
