/*
 * Stand-in for packer-ng's PackerNg helper, which reads the market channel that the packer tool
 * writes into a released APK. Builds here are not packed by that tool, so there is no channel
 * (null) and the app falls back to its manifest meta-data.
 */
package com.mcxiaoke.packer.helper;

import android.content.Context;

public final class PackerNg {
    private PackerNg() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
