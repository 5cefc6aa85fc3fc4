/*
 * Stand-in for the ad SDK (no ad is ever served): AdCoreInfo, which carries nothing here.
 */
package adinfo;

public class AdCoreInfo {
}
