/*
 * Stand-in for the ad SDK (no ad is ever served): which of an ad's views take clicks.
 */
package adcore;

public enum ClickMode {
    NONE, ALL
}
