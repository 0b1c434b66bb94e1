/*
 * Holds one report reason with its description, type code and reward figures, ordered by weight.
 */
package com.bririrex.app.ui.activity;

class TrafficReport implements Comparable{
    int weight; // 类别值，类型code
    int typeCode;
    String desc;
    int rewardValue;
    int rewardNum;

    @Override
    public int compareTo(Object another) {
        return compareWeight((TrafficReport) another);
    }

    /**
     * Higher weight sorts first, and a null argument places this before it. Example: weights 3 and
     * 1 give -1, so 3 comes first.
     */
    public int compareWeight(TrafficReport another) {
        if (another == null || this.weight > another.weight) return -1;
        else if (this.weight < another.weight) return 1;
        return 0;
    }

    @Override
    public String toString() {
        return "mReport{" +
                "weight=" + weight +
                ", typeCode=" + typeCode +
                ", desc='" + desc + '\'' +
                '}';
    }
}
