/*
 * Carries one user in three forms: Jackson maps server JSON onto the public fields by name,
 * UserDao copies a subset to and from the local table, and the Parcel constructor with
 * writeToParcel passes it between components. Display getters derive names, contacts and paths
 * from the raw fields. Equality and hashing use only id, and isPhoneSelfLogon compares against the
 * account service's current user.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.grade.GradeInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户信息：服务器用户资料（Jackson 按字段名映射）、本地 user 表的一行、页面间传递的 Parcelable。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    /**
     * When a user is loaded from the local table, this is set equal to id.
     */
    public long serverUserId;
    public String loginName;
    public String nickName;
    /**
     * Saved both in the parcel and in the local password column; TerminalClient and TerminalDevice
     * leave it out of their JSON.
     */
    public String plainPassword;
    public String email;
    public String phoneNo;
    /** 绑定的联系电话，"<区号>-<号码>" */
    @JsonProperty("temporaryContact")
    public String temporaryContact;
    public String vcode;
    public String language;
    /** 0 男，1 女 */
    public int sex;
    public String location;
    public String des;
    public String coverPath;
    public String localCoverPath;
    public String backgroundPath;
    public String localBackGroundPath;
    /** 第三方账号 id */
    public String uid;
    /** -1 密码登录，1 微信，2 微博，3 Facebook，4 Instagram，5 Twitter */
    public int authType = -1;
    /**
     * Has no column in the local table, so users loaded by UserDao start with this false.
     */
    public boolean isLogon;
    public boolean isManualLogout;
    public boolean isSvrDirty;
    public long lastLoginDate;
    public long lastSessionRefreshData;
    public int loginDays;
    public int points;
    public Points point;
    public GradeInfo grade;
    public List<Designation> designation;
    public Set<Role> roles;
    public BindAccount bindAccount;
    public SecrecyInfo secrecyInfo;
    /** 已绑定的第三方类型 */
    public List<Integer> thirdAuthInfos = new ArrayList<>();
    public int followNum;
    /** 粉丝数 */
    public int inviteNum;
    public List<Attention> followList = new ArrayList<>();
    /** 0 未关注，1 已关注，2 互相关注 */
    public int attentionType;
    public int fromWhere;
    public int couponNum;
    public String cloudName;
    public String cloudPassword;

    public User() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. vcode, isSvrDirty,
     * lastSessionRefreshData, bindAccount and followList are not parcelled, so they come back with
     * their defaults, followList as an empty list.
     */
    protected User(Parcel in) {
        id = in.readLong();
        serverUserId = in.readLong();
        loginName = in.readString();
        nickName = in.readString();
        plainPassword = in.readString();
        email = in.readString();
        phoneNo = in.readString();
        temporaryContact = in.readString();
        language = in.readString();
        sex = in.readInt();
        location = in.readString();
        des = in.readString();
        coverPath = in.readString();
        localCoverPath = in.readString();
        backgroundPath = in.readString();
        localBackGroundPath = in.readString();
        uid = in.readString();
        authType = in.readInt();
        isLogon = in.readInt() == 1;
        isManualLogout = in.readInt() == 1;
        lastLoginDate = in.readLong();
        loginDays = in.readInt();
        points = in.readInt();
        point = (Points) in.readSerializable();
        grade = (GradeInfo) in.readSerializable();
        designation = (List<Designation>) in.readSerializable();
        roles = (Set<Role>) in.readSerializable();
        secrecyInfo = in.readParcelable(SecrecyInfo.class.getClassLoader());
        // readList appends into thirdAuthInfos, which the field initialiser has already set to an
        // empty list.
        in.readList(thirdAuthInfos, Integer.class.getClassLoader());
        followNum = in.readInt();
        inviteNum = in.readInt();
        attentionType = in.readInt();
        fromWhere = in.readInt();
        couponNum = in.readInt();
        cloudName = in.readString();
        cloudPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(serverUserId);
        dest.writeString(loginName);
        dest.writeString(nickName);
        dest.writeString(plainPassword);
        dest.writeString(email);
        dest.writeString(phoneNo);
        dest.writeString(temporaryContact);
        dest.writeString(language);
        dest.writeInt(sex);
        dest.writeString(location);
        dest.writeString(des);
        dest.writeString(coverPath);
        dest.writeString(localCoverPath);
        dest.writeString(backgroundPath);
        dest.writeString(localBackGroundPath);
        dest.writeString(uid);
        dest.writeInt(authType);
        dest.writeInt(isLogon ? 1 : 0);
        dest.writeInt(isManualLogout ? 1 : 0);
        dest.writeLong(lastLoginDate);
        dest.writeInt(loginDays);
        dest.writeInt(points);
        dest.writeSerializable(point);
        dest.writeSerializable(grade);
        // Copying into ArrayList or HashSet makes the written object a serializable concrete type
        // whatever List or Set the field holds; null stays null.
        dest.writeSerializable(designation == null ? null : new ArrayList<>(designation));
        dest.writeSerializable(roles == null ? null : new HashSet<>(roles));
        dest.writeParcelable(secrecyInfo, flags);
        dest.writeList(thirdAuthInfos);
        dest.writeInt(followNum);
        dest.writeInt(inviteNum);
        dest.writeInt(attentionType);
        dest.writeInt(fromWhere);
        dest.writeInt(couponNum);
        dest.writeString(cloudName);
        dest.writeString(cloudPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * 显示用的昵称，没有昵称时用登录名
     */
    @JsonIgnore
    public String getShowNickName() {
        return StringUtils.isEmpty(nickName) ? getShowLoginName() : nickName;
    }

    /**
     * 显示用的登录名：手机号去掉区号，第三方账号去掉类型前缀
     */
    @JsonIgnore
    public String getShowLoginName() {
        if (StringUtils.isEmpty(loginName)) {
            return "";
        }
        int dash = loginName.indexOf('-');
        return dash >= 0 && loginName.indexOf('@') < 0 ? loginName.substring(dash + 1) : loginName;
    }

    /**
     * 头衔类型，没有头衔为-1
     */
    @JsonIgnore
    public int getShowDesignationType() {
        if (designation == null || designation.isEmpty()) {
            return -1;
        }
        // Only the first entry is used, so the order the list arrives in decides which type shows.
        return designation.get(0).type;
    }

    /**
     * 联系电话，没有单独设置时为注册手机号
     */
    @JsonIgnore
    public String getTemporaryContact() {
        // Falls back to phoneNo, which may itself be null, when temporaryContact is null or empty.
        return StringUtils.isEmpty(temporaryContact) ? phoneNo : temporaryContact;
    }

    @JsonIgnore
    public String getLocalDftCoverPath() {
        // Path keyed by the local id: id 42 gives coverDir plus "user_42.jpg"; getLocalBgPath uses
        // the "user_bg_" prefix instead.
        return StoragePaths.coverDir + "user_" + id + ".jpg";
    }

    @JsonIgnore
    public String getLocalBgPath() {
        return StoragePaths.coverDir + "user_bg_" + id + ".jpg";
    }

    /**
     * 用户在文件名与上传路径中的标识
     */
    @JsonIgnore
    public String getFlag() {
        return StringUtils.isEmpty(loginName) ? String.valueOf(id) : loginName.replaceAll("[^0-9A-Za-z@._-]", "_");
    }

    /**
     * 已注册云视频账号
     */
    @JsonIgnore
    public boolean isRegisterTopvdn() {
        return !StringUtils.isEmpty(cloudName);
    }

    /**
     * 是否本机当前登录的用户
     */
    @JsonIgnore
    public boolean isPhoneSelfLogon() {
        // Looks up the current user on each call; true only when that user is marked logged on and
        // has the same id.
        User current = SdkManager.getInstance().userManager.getCurrentUser();
        return current != null && current.isLogon && current.id == id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        // Users with the same id are equal whatever their other fields hold; hashCode folds that
        // same 64-bit id into 32 bits by XORing the high half into the low, keeping sets and maps
        // consistent with equals.
        return id == ((User) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
