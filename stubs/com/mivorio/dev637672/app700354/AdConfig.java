/*
 * Stand-in for the ad network's configuration, which is not rebuilt here: only the placement that
 * the screens name.
 */
package com.mivorio.dev637672.app700354;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
