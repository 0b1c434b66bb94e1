/*
 * Serializable level, experience and gold record; getExtraGradeInfo parses the extra JSON text
 * into numbers on each call.
 */
package com.bririrex.app.sdk.bz.usermgr.model.grade;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户等级与经验
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int level;
    public double experience;
    /** 金币 */
    public int gold;
    /** 运行时长经验的记录，JSON 数组 [记录时间(ms), 当日已计经验] */
    public String extra;

    /**
     * 解析 extra，没有记录时为空列表
     */
    @JsonIgnore
    public List<Double> getExtraGradeInfo() {
        List<Double> values = new ArrayList<>();
        if (extra == null || extra.isEmpty()) {
            return values;
        }
        try {
            JSONArray array = new JSONArray(extra);
            for (int i = 0; i < array.length(); i++) {
                // getDouble also accepts numeric strings, so "[3, 12.5]" gives [3.0, 12.5].
                values.add(array.getDouble(i));
            }
        } catch (JSONException e) {
            // A malformed text or element discards values already read, so no partial list is
            // returned: "[1, \"x\"]" gives an empty list.
            values.clear();
        }
        return values;
    }
}
