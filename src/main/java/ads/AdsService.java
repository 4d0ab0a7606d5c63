package ads;

import java.util.List;

/**
 * A set of providers of one ad kind, addressed by placement.
 */
public interface AdsService {
    boolean isAdReady(String placement);

    boolean showAd(String placement);

    void setShowInProcess(boolean inProcess);

    /**
     * The providers behind the placements.
     */
    List<AdProvider> providers();
}
