package com.bririrex.app.sdk.bz.uuid.model;

/**
 * 手机上保存的UUID的统计：total 全部，unused 未用，used 在本机绑定，usedExtra 已是某台记录仪的UUID
 */
public class UuidStats {
    public int total;
    public int unused;
    public int used;
    public int usedExtra;
}
