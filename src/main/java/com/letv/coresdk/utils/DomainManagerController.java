/*
 * Keeps one process-wide pool of HttpDomainManager objects keyed by domain, plus a set of domains
 * temporarily barred from IP rotation. getOrCreatManager returns the pooled manager, or builds one
 * from the given IPs, unless the domain is barred. disableIpLoopForAPeriod bars a domain, drops
 * its manager, and posts removeFromDisableList to the UI thread handler for five minutes later.
 * After that, the next getOrCreatManager call starts a fresh manager. Access to the shared static
 * collections goes through methods synchronized on the controller instance.
 */
package com.letv.coresdk.utils;

import com.letv.core.utils.HandlerUtils;
import com.letv.coresdk.http.SdkLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DomainManagerController {
    public static final String TAG = "DomainManagerController";
    public static final Set<String> sDisabledDomains = new HashSet();
    public static final HashMap<String, HttpDomainManager> sDomainManagerPool = new HashMap();
    public static final DomainManagerController INSTANCE = new DomainManagerController();
    /**
     * 300000 ms is five minutes, the same delay passed to postDelayed below.
     */
    public final int DISABLE_PERIOD = 300000;

    public static DomainManagerController getInstance() {
        return INSTANCE;
    }

    public DomainManagerController() {
    }

    public synchronized void disableIpLoopForAPeriod(final String domain) {
        if (domain != null) {
            SdkLogger.log("[DomainManagerController]disableIpLoopForAPeriod: domain = " + domain);
            // A domain already barred keeps its first timer, so a second removal is never
            // scheduled for it.
            if (sDisabledDomains.contains(domain)) {
                SdkLogger.log("[DomainManagerController]domain is already in disable list: domain = " + domain + ", will return");
            } else {
                sDisabledDomains.add(domain);
                if (sDomainManagerPool != null) {
                    // Dropping the manager discards the domain's cursor and preferred IP. A
                    // re-enabled domain therefore starts rotation from its configured order.
                    sDomainManagerPool.remove(domain);
                }
                // re-enable the domain once the disable period has passed
                HandlerUtils.getUiThreadHandler().postDelayed(new Runnable() {
                    public void run() {
                        DomainManagerController.this.removeFromDisableList(domain);
                    }
                }, 300000);
            }
        }
    }

    public synchronized HttpDomainManager getManager(String domain) {
        return sDomainManagerPool != null ? (HttpDomainManager) sDomainManagerPool.get(domain) : null;
    }

    public synchronized HttpDomainManager getOrCreatManager(String sourceDomain, String[] ips) {
        HttpDomainManager manager;
        manager = null;
        // Null comes back for a null domain, a null or empty IP array, or a barred domain.
        if (!(sourceDomain == null || ips == null || ips.length == 0)) {
            if (sDisabledDomains.contains(sourceDomain)) {
                SdkLogger.log("[DomainManagerController]sourceDomain is disabled now: " + sourceDomain);
            } else if (sDomainManagerPool != null) {
                HttpDomainManager manager2 = getManager(sourceDomain);
                if (manager2 != null) {
                    manager = manager2;
                } else {
                    // Only the IP array from the creating call is kept. Later calls for a pooled
                    // domain ignore their ips argument.
                    manager = new HttpDomainManager(ips);
                    sDomainManagerPool.put(sourceDomain, manager);
                }
            }
        }
        return manager;
    }

    /**
     * Not synchronized itself, but getManager takes the lock.
     */
    public boolean isExistDomainManager(String domain) {
        return getManager(domain) != null;
    }

    public synchronized void removeFromDisableList(String domain) {
        SdkLogger.log("[DomainManagerController]remove from disable domains: domain = " + domain);
        if (domain != null) {
            sDisabledDomains.remove(domain);
        }
    }

    public synchronized void shutdownPool() {
        if (sDomainManagerPool != null) {
            sDomainManagerPool.clear();
        }
    }
}
