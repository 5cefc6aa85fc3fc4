package com.selnovan.djnamemixer;

/**
 * Settings shared by the screens through static fields. The four echo values are the aecho
 * filter's in gain, out gain, delay (ms) and decay, kept as the strings that the filter is built
 * from.
 */
public class AudioSettings {

    public static int effectPosition = 0;
    public static int presetPosition = 0;

    public static String ingain = "0.6";
    public static String outgain = "0.6";
    public static String delay = "110";
    public static String decay = "0.5";
}
