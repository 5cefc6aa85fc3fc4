/*
 * Stand-in for the ad SDK (no ad is ever served): AdViewEvent, which carries nothing here.
 */
package adevents;

public class AdViewEvent {
}
