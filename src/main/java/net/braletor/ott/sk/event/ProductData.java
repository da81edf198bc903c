/*
 * An event holding one AccountCenterInfo, which is fixed at construction because there is no
 * setter.
 */
package net.braletor.ott.sk.event;

import net.braletor.ott.sk.model.AccountCenterInfo;

public class ProductData {
    private AccountCenterInfo centerInfo;

    public ProductData(AccountCenterInfo centerInfo) {
        this.centerInfo = centerInfo;
    }

    public AccountCenterInfo getCenterInfo() {
        return centerInfo;
    }
}
