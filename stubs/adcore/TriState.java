/*
 * Stand-in for the ad SDK (no ad is ever served): a setting that is on, off or left to the default.
 */
package adcore;

public enum TriState {
    DEFAULT, ON, OFF
}
