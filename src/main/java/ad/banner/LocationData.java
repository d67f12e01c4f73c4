/*
 * Plain record of one location fix: coordinates, altitude, accuracies, bearing, speed and a
 * timestamp.
 */
package ad.banner;

public final class LocationData {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float verticalAccuracy;
    public float bearing;
    public float speed;
    public float bearingAccuracy;
    public float speedAccuracy;
    public long timestamp;
    public boolean hasBearingAndSpeedAccuracy;
}
