/*
 * Replacement for the NetEase IM UIKit's Playable (the UIKit is a source module that no registry
 * serves): an audio clip that BaseAudioControl can play.
 */
package com.netease.nim.uikit.common.media.audioplayer;

public interface Playable {

    /** Length in milliseconds. */
    long getDuration();

    /** Local file path of the audio. */
    String getPath();
}
