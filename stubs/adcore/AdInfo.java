/*
 * Stand-in for the ad SDK (no ad is ever served): AdInfo, which carries nothing here.
 */
package adcore;

public class AdInfo {
}
