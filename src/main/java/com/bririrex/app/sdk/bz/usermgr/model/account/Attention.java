/*
 * Holds one user in a follow list as parsed from JSON; unknown properties are ignored. It can also
 * be built from a User. Equality and hashing use the id alone, so the same user counts once in a
 * set.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 关注关系中的一个用户（关注列表、粉丝列表的一项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attention implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String loginName;
    public String nickName;
    public String coverPath;
    public String des;
    public int sex;
    public List<Designation> designation;
    /** 0 未关注，1 已关注，2 互相关注 */
    public int attentionType;

    public Attention() {
    }

    public Attention(User user) {
        id = user.id;
        loginName = user.loginName;
        nickName = user.nickName;
        coverPath = user.coverPath;
        des = user.des;
        sex = user.sex;
        // The designation list is shared with the User, not copied.
        designation = user.designation;
        attentionType = user.attentionType;
    }

    public String showNickName() {
        // An empty or null nickName falls back to loginName, and a null loginName becomes "".
        return StringUtils.isEmpty(nickName) ? StringUtils.nullToEmpty(loginName) : nickName;
    }

    public int getShowDesignationType() {
        if (designation == null || designation.isEmpty()) {
            // Returns -1 when there is no designation; otherwise it gives the type of the first
            // entry only.
            return -1;
        }
        return designation.get(0).type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Attention)) {
            return false;
        }
        return id == ((Attention) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
