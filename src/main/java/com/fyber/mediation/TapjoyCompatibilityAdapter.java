package com.fyber.mediation;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.mediation.tapjoy.TapjoyMediationAdapter;

/**
 * Tapjoy mediation adapter that provides no banner adapter.
 */
public final class TapjoyCompatibilityAdapter extends TapjoyMediationAdapter {


    /**
     * Returns null so no banner adapter is offered; every other format comes unchanged from
     * TapjoyMediationAdapter.
     */
    @Override
    public BannerMediationAdapter getBannerMediationAdapter() {
        return null;
    }

}
