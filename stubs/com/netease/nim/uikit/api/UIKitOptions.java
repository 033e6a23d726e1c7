/*
 * Replacement for the NetEase IM UIKit's UIKitOptions (the UIKit is a source module that no
 * registry serves): the UIKit settings that its message views read.
 */
package com.netease.nim.uikit.api;

public class UIKitOptions {

    /** When false, the next received voice message plays after the one tapped. */
    public boolean disableAutoPlayNextAudio = false;

    /** Longest voice message, in seconds; audio bubbles reach full width at this length. */
    public int audioRecordMaxTime = 60;
}
