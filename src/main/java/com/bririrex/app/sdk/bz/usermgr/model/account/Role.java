/*
 * Serializable role record holding an id, the role key and a description of that key.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import java.io.Serializable;

/**
 * 用户角色，如 "admin"
 */
public class Role implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String role;
    public String roleDes;
}
