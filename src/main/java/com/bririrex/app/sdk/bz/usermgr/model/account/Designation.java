/*
 * Serializable designation record: a numeric id, a type number and its text.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import java.io.Serializable;

/**
 * 用户头衔
 */
public class Designation implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public String des;
}
