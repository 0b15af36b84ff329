// Stand-in for com.daasuu:EasingInterpolator (not served here; needed by the served shinebutton AAR,
// which uses Ease.QUART_OUT).
package com.daasuu.ei;

public enum Ease {
    /** Quartic ease-out: 1 - (1 - t)^4. */
    QUART_OUT
}
