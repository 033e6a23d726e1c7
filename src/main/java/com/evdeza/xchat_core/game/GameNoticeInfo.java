/*
 * A Parcelable with no state: writing to a parcel stores nothing, and reading creates a fresh
 * empty instance.
 */
package com.evdeza.xchat_core.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameNoticeInfo implements Parcelable {

    public GameNoticeInfo() {
    }

    protected GameNoticeInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android's required unparcelling factory; newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Creator<GameNoticeInfo> CREATOR = new Creator<GameNoticeInfo>() {
        @Override
        public GameNoticeInfo createFromParcel(Parcel in) {
            return new GameNoticeInfo(in);
        }

        @Override
        public GameNoticeInfo[] newArray(int size) {
            return new GameNoticeInfo[size];
        }
    };
}
