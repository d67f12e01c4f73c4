/*
 * A stored frequency-cap entry; FreqCapManager.cleanUp drops it once expirationTime is at or
 * before the current epoch milliseconds.
 */
package ad.banner;

public final class FreqCapEntry {
    public String idHash;
    public int capType;
    public int totalCap;
    public int capRemaining;
    public long serveTime;
    public long expirationTime;
    public long streamCapDuration;
    public long capDuration;
    public int previousCapType;
    public int capDurationType;

    public final int getCapDurationType() {
        return capDurationType;
    }
}
