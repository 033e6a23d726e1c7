/*
 * Audio recording view contract that declares nothing beyond MvpView.
 */
package com.evdeza.xchat_core.audio;

import com.evdeza.papa.libcommon.base.MvpView;

public interface IAudioRecordView extends MvpView {
}
