/*
 * Tracks IP rotation for one domain using three pieces of state: a working list built lazily from
 * the configured IPs, a cursor into that list, and the IP last confirmed as working. Callers read
 * the current candidate with getNextDomain and advance the cursor with pointNextDomain when that
 * candidate fails. On success, setAvailableDomain moves the working IP to the front and resets the
 * cursor, while initCurrentIpPos restarts from the front. clone and copyValueTo snapshot this
 * state into another manager.
 */
package com.letv.coresdk.utils;

import com.letv.coresdk.http.SdkLogger;

import java.util.ArrayList;

public class HttpDomainManager {
    public int mCurrentIpPos = 0;
    public final String[] mDomainIps;
    public String mDomainIp;
    public ArrayList<String> mList;

    public HttpDomainManager(String[] ips) {
        this.mDomainIps = ips;
    }

    @Override
    public synchronized HttpDomainManager clone() {
        HttpDomainManager manager;
        manager = new HttpDomainManager(this.mDomainIps);
        copyValueTo(manager);
        return manager;
    }

    public synchronized void copyValueTo(HttpDomainManager manager) {
        if (manager != null) {
            // ArrayList.clone is shallow, so the copy can reorder its own list. The configured IP
            // array stays shared between both managers.
            manager.mList = this.mList != null ? (ArrayList) this.mList.clone() : null;
            manager.mCurrentIpPos = this.mCurrentIpPos;
            manager.mDomainIp = this.mDomainIp;
        }
    }

    public String getFirstAvailableDomain() {
        if (this.mList == null || this.mList.size() <= 0) {
            return null;
        }
        // Index 0 is the IP last moved forward by setAvailableDomain, or the first configured IP
        // if none was.
        return (String) this.mList.get(0);
    }

    public String getNextDomain() {
        if (this.mDomainIps == null) {
            return null;
        }
        // lazily build the working list from the configured ips
        if (this.mList == null) {
            synchronized (this) {
                // Checked again inside the lock so two threads cannot both build and assign the
                // list.
                if (this.mList == null) {
                    ArrayList<String> list = new ArrayList();
                    int length = this.mDomainIps.length;
                    for (int i = 0; i < length; i++) {
                        list.add(this.mDomainIps[i]);
                    }
                    this.mList = list;
                }
            }
        }
        String str;
        synchronized (this) {
            // Once the cursor passes the end, for example position 3 with three IPs, null is
            // returned, meaning every IP has been tried.
            if (this.mList.size() > this.mCurrentIpPos) {
                str = (String) this.mList.get(this.mCurrentIpPos);
            } else {
                str = null;
            }
        }
        return str;
    }

    public void initCurrentIpPos() {
        this.mCurrentIpPos = 0;
    }

    public void pointNextDomain(String mDomain) {
        // Advances only while mDomain is still the IP at the cursor, so two callers failing on the
        // same IP move it once.
        if (this.mList != null && this.mList.size() > this.mCurrentIpPos && ((String) this.mList.get(this.mCurrentIpPos)).equals(mDomain)) {
            synchronized (this) {
                this.mCurrentIpPos++;
            }
            SdkLogger.log("Http retry pointNextDomain pos = " + this.mCurrentIpPos + " domain = " + (this.mList.size() > this.mCurrentIpPos ? this.mList.get(this.mCurrentIpPos) : "Over array size"));
        }
    }

    public synchronized void setAvailableDomain(String domain) {
        // move the working domain to the front of the list
        if ((this.mDomainIp == null || !this.mDomainIp.equals(domain)) && this.mList != null) {
            this.mCurrentIpPos = 0;
            this.mDomainIp = domain;
            // Removing before inserting keeps the IP from appearing twice. For example, [a,b,c]
            // with b becomes [b,a,c]. An IP not yet in the list is simply added at the front.
            this.mList.remove(domain);
            this.mList.add(0, domain);
        }
    }
}
