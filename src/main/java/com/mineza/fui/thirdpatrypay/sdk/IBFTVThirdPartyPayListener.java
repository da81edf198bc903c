/*
 * Callback that receives the order id carried by a completed third-party payment broadcast.
 */
package com.mineza.fui.thirdpatrypay.sdk;

import com.mineza.fui.thirdpatrypay.sdk.entity.BFTVThirdPartyPayEntity;

public interface IBFTVThirdPartyPayListener {
    void onThirdPartyPayCompleted(final BFTVThirdPartyPayEntity p0);
}
