/*
 * Plain fields that mirror FreqCapEntry one for one, with no behaviour: times are longs, while
 * caps and types are ints.
 */
package ad.banner;

/**
 * A frequency-cap entry as reported.
 */
public final class FreqCapData {
    public String idHash;
    public int capType;
    public int totalCap;
    public int capRemaining;
    public long serveTime;
    public long expirationTime;
    public int capDurationType;
    public long streamCapDuration;
    public long capDuration;
    public int previousCapType;
}
