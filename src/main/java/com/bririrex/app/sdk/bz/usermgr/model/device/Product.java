/*
 * Plain holder of a product's inner name and type number.
 */
package com.bririrex.app.sdk.bz.usermgr.model.device;

/**
 * 设备所属产品：内部型号与产品类型
 */
public class Product {
    public String innerName;
    public int type;
}
