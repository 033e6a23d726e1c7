/*
 * Carries a room's contribution ranking data between Android components as a Parcelable. It holds
 * room info plus either day, week and total lists or a single rankings list, and each constructor
 * fills one of these shapes. writeToParcel and the Parcel constructor must keep one field order.
 * equals and hashCode cover room and the three period lists only.
 */
package com.evdeza.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoomContributeDataInfo implements Parcelable{

    /**
     * Period names for day, week and total rankings; nothing in this class reads them.
     */
    public static final String TYPE_ROOM_DAY_RANKING = "day";
    public static final String TYPE_ROOM_WEEK_RANKING = "week";
    public static final String TYPE_ROOM_TOTAL_RANKING = "total";

    private RoomContributeRoomInfo room;
    private ArrayList<RoomContributeUserInfo> dayRankings;
    private ArrayList<RoomContributeUserInfo> weekRankings;
    private ArrayList<RoomContributeUserInfo> totalRankings;
    private ArrayList<RoomContributeUserInfo> rankings;

    /**
     * Leaves room and all lists null. A null list round-trips through the parcel as null.
     */
    public RoomContributeDataInfo() {
    }

    /**
     * Period form: rankings stays null.
     */
    public RoomContributeDataInfo(RoomContributeRoomInfo room, ArrayList<RoomContributeUserInfo> dayRankings, ArrayList<RoomContributeUserInfo> weekRankings, ArrayList<RoomContributeUserInfo> totalRankings) {
        this.room = room;
        this.dayRankings = dayRankings;
        this.weekRankings = weekRankings;
        this.totalRankings = totalRankings;
    }

    /**
     * Single-list form: the day, week and total lists stay null.
     */
    public RoomContributeDataInfo(RoomContributeRoomInfo room, ArrayList<RoomContributeUserInfo> rankings) {
        this.room = room;
        this.rankings = rankings;
    }

    public RoomContributeRoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomContributeRoomInfo room) {
        this.room = room;
    }

    public ArrayList<RoomContributeUserInfo> getDayRankings() {
        return dayRankings;
    }

    public void setDayRankings(ArrayList<RoomContributeUserInfo> dayRankings) {
        this.dayRankings = dayRankings;
    }

    public ArrayList<RoomContributeUserInfo> getWeekRankings() {
        return weekRankings;
    }

    public void setWeekRankings(ArrayList<RoomContributeUserInfo> weekRankings) {
        this.weekRankings = weekRankings;
    }

    public ArrayList<RoomContributeUserInfo> getTotalRankings() {
        return totalRankings;
    }

    public void setTotalRankings(ArrayList<RoomContributeUserInfo> totalRankings) {
        this.totalRankings = totalRankings;
    }

    public ArrayList<RoomContributeUserInfo> getRankings() {
        return rankings;
    }

    public void setRankings(ArrayList<RoomContributeUserInfo> rankings) {
        this.rankings = rankings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof RoomContributeDataInfo)) return false;

        RoomContributeDataInfo that = (RoomContributeDataInfo) o;

        // Each field compares null-safely: both null counts as equal, one null as unequal. List
        // equality compares elements in order using the element type's equals.
        if (getRoom() != null ? !getRoom().equals(that.getRoom()) : that.getRoom() != null)
            return false;
        if (getDayRankings() != null ? !getDayRankings().equals(that.getDayRankings()) : that.getDayRankings() != null)
            return false;
        if (getWeekRankings() != null ? !getWeekRankings().equals(that.getWeekRankings()) : that.getWeekRankings() != null)
            return false;
        // The last check is totalRankings, so rankings takes no part in equality, matching
        // hashCode.
        return getTotalRankings() != null ? getTotalRankings().equals(that.getTotalRankings()) : that.getTotalRankings() == null;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields equals uses with multiplier 31, counting null as 0, so equal
        // objects hash alike. For example, a room hash of 5 with all lists null gives 5*31*31*31 =
        // 148,955.
        int result = getRoom() != null ? getRoom().hashCode() : 0;
        result = 31 * result + (getDayRankings() != null ? getDayRankings().hashCode() : 0);
        result = 31 * result + (getWeekRankings() != null ? getWeekRankings().hashCode() : 0);
        result = 31 * result + (getTotalRankings() != null ? getTotalRankings().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomContributeDataInfo{" +
                "room=" + room +
                ", dayRankings=" + dayRankings +
                ", weekRankings=" + weekRankings +
                ", totalRankings=" + totalRankings +
                ", rankings=" + rankings +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: room, day, week, total, rankings. Reordering
        // either side mixes the lists on read.
        dest.writeParcelable(this.room, flags);
        dest.writeTypedList(this.dayRankings);
        dest.writeTypedList(this.weekRankings);
        dest.writeTypedList(this.totalRankings);
        dest.writeTypedList(this.rankings);
    }

    /**
     * Required by Parcelable for unmarshalling; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<RoomContributeDataInfo> CREATOR = new Parcelable.Creator<RoomContributeDataInfo>() {
        @Override
        public RoomContributeDataInfo createFromParcel(Parcel source) {
            return new RoomContributeDataInfo(source);
        }

        @Override
        public RoomContributeDataInfo[] newArray(int size) {
            return new RoomContributeDataInfo[size];
        }
    };

    protected RoomContributeDataInfo(Parcel in) {
        // The room class loader lets the nested Parcelable be found. Each list is rebuilt with the
        // element CREATOR.
        this.room = in.readParcelable(RoomContributeRoomInfo.class.getClassLoader());
        this.dayRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.weekRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.totalRankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
        this.rankings = in.createTypedArrayList(RoomContributeUserInfo.CREATOR);
    }
}
