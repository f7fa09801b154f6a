/*
 * Supplies the latitude and longitude that a ShareHandler is built with.
 */
package cn.sharesdk.oasis;

public interface ChangableParam {
    public double getLatitude();
    public double getLongitude();
}
