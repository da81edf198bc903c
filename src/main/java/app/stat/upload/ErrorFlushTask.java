/*
 * When the app context is initialized and not disabled, reports every cached throwable through
 * ErrorCache and then clears the cache. The constructor ignores its policy argument.
 */
package app.stat.upload;

import java.util.Iterator;

import app.stat.AppContext;
import app.stat.ErrorCache;

public class ErrorFlushTask implements Task {

    public ErrorFlushTask(UploadPolicy policy) {
    }

    @Override
    public void run() {
        if (AppContext.isInitialized() && !AppContext.isDisabled()) {
            Iterator<Throwable> iterator = ErrorCache.getCached().iterator();
            while (iterator.hasNext()) {
                Throwable t = iterator.next();
                ErrorCache.report(t);
            }
            ErrorCache.clear();
        }
    }
}
