/*
 * Holds one user's profile as a Realm-persisted, Serializable object that Gson can also fill from
 * JSON; the carport key maps into the car info field. Each stored field is reached two ways: plain
 * getters and setters for app code, and realmGet$/realmSet$ pairs that implement the Realm proxy
 * interface. Both paths read and write the same backing field, so a value set through one is seen
 * through the other. A few getters derive their result rather than return the raw field: the
 * nickname, the star sign from birth and the emotion label. Both constructors start remainDay at
 * -1, and toMap exports only the new-user flag.
 */
package com.evdeza.xchat_core.user.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.Constants;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.utils.StarUtils;

import io.realm.com_evdeza_xchat_core_user_bean_UserInfoRealmProxyInterface;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The realmGet$/realmSet$ methods further down satisfy the proxy interface named here by reading
 * and writing the plain fields directly, with no extra logic.
 */
public class UserInfo extends RealmObject implements com_evdeza_xchat_core_user_bean_UserInfoRealmProxyInterface,Serializable {

    /**
     * Only realmSet$envUid writes this field, and getImUid and realmGet$envUid read it; the copy
     * constructor does not carry it over.
     */
    private String envUid;
    private long uid;
    private long papaNo;
    private String nick;
    private String avatar;
    private int gender;
    private long birth;
    private String birthStr;
    private String signture;
    private String userVoice;
    private int voiceDura;
    private long followNum;
    private long fansNum;
    private long fortune;
    private int defUser;
    private String region;
    private String userDesc;
    /**
     * Has no realmGet$/realmSet$ pair, unlike most fields here, and toString reads it directly.
     */
    private List<UserPhoto> privatePhoto;
    private boolean hasPrettyPapaNo;
    /**
     * Both constructors set this to -1 rather than Java's default 0, so a value never assigned
     * reads as -1.
     */
    private int remainDay;
    private NobleInfo nobleUsers;
    private UserLevelVo userLevelVo;
    private HeadWearInfo userHeadwear;
    //座驾数据
    @SerializedName("carport")
    private CarInfo mCarInfo;
    //新用户标识 true 为新用户
    private boolean newUser;

    private String familyId;


    private int fullRoomId;//判断是否在房间


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Declared after its accessors; field order has no effect in Java. The copy constructor does
     * not copy it.
     */
    private String phone;

    /**
     * The plain setters drop the "is" prefix (setBindPhone writes isBindPhone), while the realm
     * accessors keep the full field names. None of these three flags is copied by the copy
     * constructor.
     */
    private boolean isBindPhone;
    private boolean isBindPasswd;
    private boolean isBindPaymentPwd;

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isBindPasswd() {
        return isBindPasswd;
    }

    public void setBindPasswd(boolean bindPasswd) {
        isBindPasswd = bindPasswd;
    }

    public boolean isBindPaymentPwd() {
        return isBindPaymentPwd;
    }

    public void setBindPaymentPwd(boolean bindPaymentPwd) {
        isBindPaymentPwd = bindPaymentPwd;
    }

    private int bindType;//登录方式

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    // 是否在房间
    public int getFullRoomId() {
        return fullRoomId;
    }

    public void setFullRoomId(int fullRoomId) {
        this.fullRoomId = fullRoomId;
    }

    public static final int USER_TYPE_OFFICIAL = 2; // 官方用户

    /**
     * Returns envUid under a different name; it stays null until realmSet$envUid assigns it.
     */
    public String getImUid() {
        return envUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPapaNo() {
        return papaNo;
    }

    public void setPapaNo(long papaNo) {
        this.papaNo = papaNo;
    }

    public String getNick() {
        // Maps both null and "" to "", so callers of this getter never see null, whereas
        // realmGet$nick returns the raw field, which can be null.
        return TextUtils.isEmpty(nick) ? "" : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirth() {
        return birth;
    }

    public String getBirthStr() {
        return birthStr;
    }

    public void setBirthStr(String birthStr) {
        this.birthStr = birthStr;
    }

    /**
     * getStarStr hands this value to new Date(long), so it is taken as milliseconds since the
     * epoch.
     */
    public void setBirth(long birth) {
        this.birth = birth;
    }


    public String getStarStr() {
        // Computed on each call rather than stored. With birth left at 0 the Date is the epoch
        // instant, so StarUtils still receives a date. It is independent of the stored
        // constellation field.
        String starStr = StarUtils.getConstellation(new Date(this.birth));
        return starStr;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public String getUserVoice() {
        return userVoice;
    }

    public void setUserVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    public int getVoiceDura() {
        return voiceDura;
    }

    public void setVoiceDura(int voiceDura) {
        this.voiceDura = voiceDura;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFortune() {
        return fortune;
    }

    public void setFortune(long fortune) {
        this.fortune = fortune;
    }

    public int getDefUser() {
        return defUser;
    }

    public void setDefUser(int defUser) {
        this.defUser = defUser;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public List<UserPhoto> getPrivatePhoto() {
        return privatePhoto;
    }

    public void setPrivatePhoto(List<UserPhoto> privatePhoto) {
        this.privatePhoto = privatePhoto;
    }

    /**
     * getNobleInfo and getNobleUsers both return the same nobleUsers field; setNobleInfo is its
     * only plain setter.
     */
    public NobleInfo getNobleInfo() {
        return nobleUsers;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleInfo(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public boolean isHasPrettyPapaNo() {
        return hasPrettyPapaNo;
    }

    public void setHasPrettyPapaNo(boolean hasPrettyPapaNo) {
        this.hasPrettyPapaNo = hasPrettyPapaNo;
    }


    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    /**
     * Instances built through this no-argument constructor start with remainDay -1 rather than 0.
     */
    public UserInfo() {
        this.setRemainDay(-1);
    }

    public CarInfo getCarInfo() {
        return mCarInfo;
    }

    public void setCarInfo(CarInfo mCarInfo) {
        this.mCarInfo = mCarInfo;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public HeadWearInfo getUserHeadwear() {
        return userHeadwear;
    }

    public void setUserHeadwear(HeadWearInfo userHeadwear) {
        this.userHeadwear = userHeadwear;
    }

    /**
     * 将新用户标识写入 map，map 为空时新建
     */
    public Map<String, Object> toMap(Map<String, Object> m) {
        // When the caller passes null, a new HashMap is created and returned. Otherwise the
        // caller's map is modified in place, and that same map is returned.
        if (m == null) {
            m = new HashMap<String, Object>();
        }
        // The key is read from the mutable static IS_NEW_USER at call time. An existing entry
        // under that key is overwritten, and the boolean is stored boxed.
        m.put(IS_NEW_USER, isNewUser());
        return m;
    }

    /**
     * These keys are static but not final, so reassigning one at run time changes the key toMap
     * writes for every instance.
     */
    public static String GENDER = "gender";
    public static String IS_NEW_USER = "newUser";
    //头饰url
    public static String HEAD_WEAR_URL = "headwearUrl";

    /**
     * Reads the source's fields directly, so a null argument throws NullPointerException.
     * Reference fields such as privatePhoto and nobleUsers are assigned, not cloned, so both
     * objects share the same list and NobleInfo. These fields are not copied and keep their
     * defaults: envUid, phone, the three bind flags, bindType, fullRoomId, familyId, isRecommend,
     * userLevelVo, userHeadwear and mCarInfo.
     */
    public UserInfo(UserInfo in) {
        this.setRemainDay(-1);
        uid = in.uid;
        papaNo = in.papaNo;
        nick = in.nick;
        avatar = in.avatar;
        gender = in.gender;
        birth = in.birth;
        birthStr = in.birthStr;
        signture = in.signture;
        userVoice = in.userVoice;
        voiceDura = in.voiceDura;
        followNum = in.followNum;
        fansNum = in.fansNum;
        fortune = in.fortune;
        defUser = in.defUser;
        region = in.region;
        userDesc = in.userDesc;
        privatePhoto = in.privatePhoto;
        nobleUsers = in.nobleUsers;

        hasPrettyPapaNo = in.hasPrettyPapaNo;
        remainDay = in.remainDay;
        newUser = in.newUser;
        ornamentsId = in.ornamentsId;
        ornamentsUrl = in.ornamentsUrl;
        driverId = in.driverId;
        driverUrl = in.driverUrl;
        years = in.years;
        emotion = in.emotion;
        constellation = in.constellation;

    }
    public String getFamilyId() {
        return familyId;
    }
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Stored as an int flag rather than a boolean. It is not carried over by the copy constructor.
     */
    private int isRecommend;
    public int getIsRecommend() {
        return isRecommend;
    }
    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * These four fields are public, so they can be written directly without going through any
     * accessor. The realm accessors below read and write the same fields.
     */
    public int ornamentsId;
    public String ornamentsUrl;
    public int driverId;//司机
    public String driverUrl;
    private int years;//年龄
    private int emotion;//感情状态
    private String constellation;//星座


    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }


    /**
     * Returns a display label, while the setter and realmGet$emotion deal in the raw int index.
     */
    public String getEmotion() {
        // Any index outside the bounds of Constants.emotions falls back to element 0. For example,
        // with a five-entry array, emotion 2 gives element 2, while -1 or 7 give element 0. The
        // default value 0 also gives element 0, and the fallback needs the array to hold at least
        // one entry.
        if (this.emotion > -1 && this.emotion < Constants.emotions.length){
            return Constants.emotions[emotion];
        }else {
            return Constants.emotions[0];
        }
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    /**
     * Returns the stored string as set, not the value getStarStr derives from birth. Nothing here
     * keeps the two in step.
     */
    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }



    /**
     * Each realm accessor from here on only reads or writes the field of the same name, exactly as
     * the plain accessors do.
     */
    @Override
    public int realmGet$driverId() {
        return driverId;
    }

    @Override
    public void realmSet$driverId(int driverId) {
        this.driverId = driverId;
    }

    @Override
    public String realmGet$driverUrl() {
        return driverUrl;
    }

    @Override
    public void realmSet$driverUrl(String driverUrl) {
        this.driverUrl = driverUrl;
    }

    @Override
    public int realmGet$emotion() {
        return emotion;
    }

    @Override
    public void realmSet$emotion(int emotion) {
        this.emotion = emotion;
    }

    @Override
    public String realmGet$constellation() {
        return constellation;
    }

    @Override
    public void realmSet$constellation(String constellation) {
        this.constellation = constellation;
    }

    @Override
    public int realmGet$ornamentsId() {
        return ornamentsId;
    }

    @Override
    public void realmSet$ornamentsId(int ornamentsId) {
        this.ornamentsId = ornamentsId;
    }

    @Override
    public String realmGet$ornamentsUrl() {
        return ornamentsUrl;
    }

    @Override
    public void realmSet$ornamentsUrl(String ornamentsUrl) {
        this.ornamentsUrl = ornamentsUrl;
    }

    @Override
    public int realmGet$years() {
        return years;
    }

    @Override
    public void realmSet$years(int years) {
        this.years = years;
    }









    /**
     * This second group covers the remaining stored fields. Each getter returns its field
     * untouched, so realmGet$nick can return null where getNick returns "".
     */
    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$bindType() {
        return bindType;
    }

    @Override
    public long realmGet$birth() {
        return birth;
    }

    @Override
    public String realmGet$birthStr() {
        return birthStr;
    }

    @Override
    public int realmGet$defUser() {
        return defUser;
    }

    @Override
    public String realmGet$envUid() {
        return envUid;
    }

    @Override
    public String realmGet$familyId() {
        return familyId;
    }

    @Override
    public long realmGet$fansNum() {
        return fansNum;
    }

    @Override
    public long realmGet$followNum() {
        return followNum;
    }

    @Override
    public long realmGet$fortune() {
        return fortune;
    }

    @Override
    public int realmGet$fullRoomId() {
        return fullRoomId;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public boolean realmGet$hasPrettyPapaNo() {
        return hasPrettyPapaNo;
    }

    @Override
    public boolean realmGet$isBindPasswd() {
        return isBindPasswd;
    }

    @Override
    public boolean realmGet$isBindPaymentPwd() {
        return isBindPaymentPwd;
    }

    /**
     * This setter sits among the getters but is paired with realmGet$isBindPaymentPwd above,
     * writing the same field as setBindPaymentPwd.
     */
    @Override
    public void realmSet$isBindPaymentPwd(boolean isBindPaymentPwd) {
        this.isBindPaymentPwd = isBindPaymentPwd;
    }

    @Override
    public boolean realmGet$isBindPhone() {
        return isBindPhone;
    }

    /**
     * Returns the raw int that getIsRecommend also returns.
     */
    @Override
    public int realmGet$isRecommend() {
        return isRecommend;
    }

    /**
     * Gives the same car object that getCarInfo returns, the one Gson fills from the carport key.
     */
    @Override
    public CarInfo realmGet$mCarInfo() {
        return mCarInfo;
    }

    @Override
    public boolean realmGet$newUser() {
        return newUser;
    }

    @Override
    public String realmGet$nick() {
        return nick;
    }

    @Override
    public NobleInfo realmGet$nobleUsers() {
        return nobleUsers;
    }

    @Override
    public long realmGet$papaNo() {
        return papaNo;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    /**
     * Reads -1 on a fresh instance until a value is assigned, because both constructors set it.
     */
    @Override
    public int realmGet$remainDay() {
        return remainDay;
    }


    @Override
    public String realmGet$signture() {
        return signture;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$userDesc() {
        return userDesc;
    }


    @Override
    public HeadWearInfo realmGet$userHeadwear() {
        return userHeadwear;
    }

    @Override
    public UserLevelVo realmGet$userLevelVo() {
        return userLevelVo;
    }

    @Override
    public String realmGet$userVoice() {
        return userVoice;
    }

    @Override
    public int realmGet$voiceDura() {
        return voiceDura;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$bindType(int bindType) {
        this.bindType = bindType;
    }

    @Override
    public void realmSet$birth(long birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$birthStr(String birthStr) {
        this.birthStr = birthStr;
    }

    @Override
    public void realmSet$defUser(int defUser) {
        this.defUser = defUser;
    }

    @Override
    public void realmSet$envUid(String envUid) {
        this.envUid = envUid;
    }

    @Override
    public void realmSet$familyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public void realmSet$fansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    @Override
    public void realmSet$followNum(long followNum) {
        this.followNum = followNum;
    }

    @Override
    public void realmSet$fortune(long fortune) {
        this.fortune = fortune;
    }

    @Override
    public void realmSet$fullRoomId(int fullRoomId) {
        this.fullRoomId = fullRoomId;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$hasPrettyPapaNo(boolean hasPrettyPapaNo) {
        this.hasPrettyPapaNo = hasPrettyPapaNo;
    }

    @Override
    public void realmSet$isBindPasswd(boolean isBindPasswd) {
        this.isBindPasswd = isBindPasswd;
    }

    @Override
    public void realmSet$isBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    @Override
    public void realmSet$isRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public void realmSet$mCarInfo(CarInfo mCarInfo) {
        this.mCarInfo = mCarInfo;
    }

    @Override
    public void realmSet$newUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public void realmSet$nick(String nick) {
        this.nick = nick;
    }

    @Override
    public void realmSet$nobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    @Override
    public void realmSet$papaNo(long papaNo) {
        this.papaNo = papaNo;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public void realmSet$remainDay(int remainDay) {
        this.remainDay = remainDay;
    }


    @Override
    public void realmSet$signture(String signture) {
        this.signture = signture;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$userDesc(String userDesc) {
        this.userDesc = userDesc;
    }


    @Override
    public void realmSet$userHeadwear(HeadWearInfo userHeadwear) {
        this.userHeadwear = userHeadwear;
    }

    @Override
    public void realmSet$userLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    @Override
    public void realmSet$userVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    @Override
    public void realmSet$voiceDura(int voiceDura) {
        this.voiceDura = voiceDura;
    }

    @Override
    public String toString() {
        // Builds the text mostly through the realm getters, so a null nick prints as "null" rather
        // than the "" from getNick. privatePhoto is read as a field. envUid, phone, the bind
        // flags, bindType, fullRoomId, familyId, isRecommend and the ornament, driver, years,
        // emotion and constellation fields are left out.
        return "UserInfo{" + "uid=" + realmGet$uid() + ", papaNo=" + realmGet$papaNo() + ", nick='" + realmGet$nick() + '\'' + ", avatar='" + realmGet$avatar() + '\'' + ", gender=" + realmGet$gender() + ", birth=" + realmGet$birth() + ", birthStr='" + realmGet$birthStr() + '\'' + ", signture='" + realmGet$signture() + '\'' + ", userVoice='" + realmGet$userVoice() + '\'' + ", voiceDura=" + realmGet$voiceDura() + ", followNum=" + realmGet$followNum() + ", fansNum=" + realmGet$fansNum() + ", fortune=" + realmGet$fortune() + ", defUser=" + realmGet$defUser() + ", region='" + realmGet$region() + '\'' + ", userDesc='" + realmGet$userDesc() + '\'' + ", privatePhoto=" + privatePhoto + ", hasPrettyPapaNo=" + realmGet$hasPrettyPapaNo() + ", remainDay=" + realmGet$remainDay() + ", nobleUsers=" + realmGet$nobleUsers() + ", userLevelVo=" + realmGet$userLevelVo() + ", userHeadwear=" + realmGet$userHeadwear() + ", mCarInfo=" + realmGet$mCarInfo() + ", newUser=" + realmGet$newUser() + '}';
    }
}
