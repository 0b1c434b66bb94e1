/*
 * Holds one feature switch read from the attributes of a function XML element, keeping defaults
 * when attributes are absent.
 */
package com.bririrex.app.sdk.utils.function;

import android.text.TextUtils;

import java.util.Arrays;

import org.xml.sax.Attributes;

public class FunctionConfig {
    /* 功能名称 */
    private String name;
    /*当开启或者关闭后，对应生效时的策略：立马(soon)或者重启(restart)生效*/
    private String action;
    /*当前功能是否开启*/
    private boolean enabled = false;
    /*当前功能所支持语言*/
    private String[] languages = new String[0];
    /*目前功能所支持的国家或者地区*/
    private String[] regions = new String[0];
    /*当前功能相关的API*/
    private String apiMfr;
    /**
     * Raw string of the object attribute, or null when the element has none.
     */
    private Object obj;

    /**
     * Overwrites name, action, apiMfr and obj on each call. enabled changes only for an exact true
     * or false value, so enable="yes" or a missing attribute keeps the previous value, which is
     * false for a new instance.
     */
    public void parseAttributes(Attributes attributes) {
        this.name = attributes.getValue("name");
        action = attributes.getValue("action");
        /*如果不是如下的字符串，则强制认为是立马生效的*/
        if (!("restart".equals(action))) {
            action = "soon";
        }
        String enable = attributes.getValue("enable");
        if (!TextUtils.isEmpty(enable)) {
            if (enable.equals("true") || enable.equals("false")) {
                enabled = "true".equals(enable);
            }
        }
        String language = attributes.getValue("language");
        if (!TextUtils.isEmpty(language)) {
            if (language.equals("true") || language.equals("false")) {
                languages = language.split(",");
            }
        }
        String region = attributes.getValue("region");
        if (!TextUtils.isEmpty(region)) {
            if (region.equals("true") || region.equals("false")) {
                regions = region.split(",");
            }
        }
        apiMfr = attributes.getValue("apiMfr");
        this.obj = attributes.getValue("object");
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Labelled VFunction; the arrays print through Arrays.toString, for example [] when empty.
        return "VFunction{"
                + "name='" + name + '\''
                + ", action='" + action + '\''
                + ", enable=" + enabled
                + ", languages=" + Arrays.toString(languages)
                + ", regions=" + Arrays.toString(regions)
                + ", apiMfr='" + apiMfr + '\''
                + ", obj=" + obj
                + '}';
    }
}
