/*
 * Holds charm-value settings mapped by Gson. It has an explanation text, a list of grades (each
 * with a name, range and two picture URLs) and an open status.
 */
package com.evdeza.xchat_core.room.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CharmValueBean {

    private int status;

    @SerializedName("explain")
    public String describe;
    @SerializedName("desc")
    public List<Grade> list;

    public String macLogo;

    public int switchState;
    public String switchId;

    public long createAt;

    /**
     * Open only when status equals 2. Any other value, including the default 0, reads as closed.
     */
    public boolean isOpen() {
        return status == 2 ;
    }

    public class Grade {
        public String name;
        public String range;
        public String manPicUrl;
        public String femalePicUrl;
    }
}
