package com.facebook.ads;

import adcore.TriState;

public enum v_2 {
  DEFAULT, ON, OFF;

  /**
   * Maps the core setting; null maps to DEFAULT.
   */
  public static v_2 a(TriState coreSetting) {
    if (coreSetting == null) {
      return DEFAULT;
    }

    switch (coreSetting) {
      case DEFAULT:
        return DEFAULT;
      case ON:
        return ON;
      case OFF:
        return OFF;
    }

    // Reached only if no case matched, so unknown values also fall back to DEFAULT.
    return DEFAULT;
  }
}
