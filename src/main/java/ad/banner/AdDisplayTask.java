package ad.banner;

/**
 * Refreshes and displays the ad unit once its layout is available.
 */
public final class AdDisplayTask extends BaseTask {

    public final AdDisplayHandler ad;

    public AdDisplayTask(AdDisplayHandler adUnitImpl) {
        ad = adUnitImpl;
    }

    @Override
    public final void execute() {
        // Without a layout the task does nothing; refresh and display happen only together.
        if (DisplayedAdUnit.getAdLayout(ad.adUnit) == null) {
            return;
        }
        ad.adUnit.refreshLayout();
        ad.adUnit.displayAd();
    }
}
