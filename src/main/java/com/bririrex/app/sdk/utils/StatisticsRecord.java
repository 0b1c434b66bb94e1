package com.bririrex.app.sdk.utils;

public class StatisticsRecord {
//类型
    public int type = 0;
//子类型
    public int subtype = 0;
//累计次数
    public int count;
//开始日期
    public long startTime;
//结束日期
    public long endTime;
//命令字
    public int code;
//内容
    public String content;
    @Override
    public boolean equals(Object o) {
        // Equality stays identity, so two records with the same fields are not equal.
        return super.equals(o);
    }
}
