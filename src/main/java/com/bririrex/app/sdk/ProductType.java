/*
 * Lists the product editions. Each carries the lowercase hotspot-name prefixes of its cameras, and
 * its constant name also forms the model names used on the update server.
 */
package com.bririrex.app.sdk;

/**
 * 产品类型（版本）。用户在设置文件的 productType 中选择。
 * prefixes: 本产品的摄像头热点名前缀（小写），"*" 表示接受任何名称。
 */
public enum ProductType {
    BelteTix("beltetix_", "*"),
    BelteTix_Car("beltetix_", "*"),
    Autoculus("autoculus_"),
    Youmera("youmera_"),
    Custom_roadeyes("roadeyes_"),
    Custom_NE("ne_"),
    Custom_DOD("dod_"),
    Custom_eroad("eroad_"),
    Custom_philips("philips_"),
    Custom_volvo("volvo_"),
    Custom_kupai("kupai_"),
    Custom_silent_witness("silentwitness_"),
    Custom_kpt_860("kpt_860_", "*");

    public final String[] prefixes;

    ProductType(String... prefixes) {
        this.prefixes = prefixes;
    }

    /**
     * 本应用在升级服务器上的型号
     */
    public String getModel() {
        // For example, BelteTix_Car gives "BelteTix_Car_Android", so renaming a constant changes
        // the model.
        return name() + "_Android";
    }

    /**
     * 超级应用（SdkConfig.hasSuperApp）在升级服务器上的型号
     */
    public String getSuperModel() {
        return name() + "_Android_Super";
    }
}
