package ad.banner;

/**
 * Contains Event Information for an ad
 */
public final class AdEventInfo {

    /**
     * AdId whose event information needs to be sent
     */
    public String adId;

    /**
     * Last event recorded for the ad
     */
    public String lastEvent;

    /**
     * Time when the ad was rendered
     */
    public long renderedTime;

    /**
     * Multi-line debug form; adId "a1", lastEvent "x", renderedTime 5 give "\n { \n adId a1,\n
     * lastEvent x,\n renderedTime 5\n } \n", and null fields print "null".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n { \n adId ");
        builder.append(adId);
        builder.append(",\n lastEvent ");
        builder.append(lastEvent);
        builder.append(",\n renderedTime ");
        builder.append(renderedTime);
        builder.append("\n } \n");
        return builder.toString();
    }
}
