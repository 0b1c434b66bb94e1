/*
 * Describes one SIM rate plan: name, price, flow amount, a type code (free, monthly, increment or
 * activity), a discount and an id. Equality and hashing use only the id, while natural ordering
 * uses the flow amount, so two plans can compare as 0 yet be unequal.
 */
package com.bririrex.app.sdk.bz.vod.model;

import java.io.Serializable;

/**
 * Sim卡资费信息
 *
 */

public class SimRatePlan implements Serializable,Comparable<SimRatePlan>{
	private static final long serialVersionUID = 1L;
	//购买套餐值，只传这个值
	public static final int MONTH_RATE_FOR_BUY = 1;
	
	public static final int MONTHLY_RATE = 1; //月资费
	public static final int INCREMENT_RATE = 2; //增值资费
	public static final int ACTIVITY_RATE = 3; //活动额外赠送流量
	public static final int FREE_RATE = 0; //激活流量
	
	public static final String CHANGE_RATE = "4"; //套餐变更 
	
	private String ratePlanName;
	private Double ratePlanPrice;
	private Double ratePlanFlow;
	private int ratePlanType; //类型
	//折扣
	public double ratePlanDiscount = 0;
	public int id;

	public SimRatePlan() {
		super();
	}
	
	/**
	 * Leaves ratePlanType at 0, which equals FREE_RATE, and leaves the price and id unset.
	 */
	public SimRatePlan(Double ratePlanFlow, String ratePlanName ) {
		super();
		this.ratePlanName = ratePlanName;
		this.ratePlanFlow = ratePlanFlow;
	}
	
	public SimRatePlan(int ratePlanType) {
		this.ratePlanType = ratePlanType;
	}
	
	public String getRatePlanName() {
		return ratePlanName;
	}

	public void setRatePlanName(String ratePlanName) {
		this.ratePlanName = ratePlanName;
	}

	/**
	 * A plan with no price set, as after the no-arg, flow/name or type-only constructor, reads 0.
	 */
	public double getRatePlanPrice() {
		return ratePlanPrice == null ? 0 : ratePlanPrice;
	}

	public void setRatePlanPrice(Double ratePlanPrice) {
		this.ratePlanPrice = ratePlanPrice;
	}

	public Double getRatePlanFlow() {
		return ratePlanFlow;
	}

	public void setRatePlanFlow(Double ratePlanFlow) {
		this.ratePlanFlow = ratePlanFlow;
	}

	public int getRatePlanType() {
		return ratePlanType;
	}
	
	public void setRatePlanType(int ratePlanType) {
		this.ratePlanType = ratePlanType;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "SimRatePlan{" +
				"id=" + id +
				", ratePlanName='" + ratePlanName + '\'' +
				", ratePlanPrice=" + ratePlanPrice +
				", ratePlanFlow=" + ratePlanFlow +
				", ratePlanType=" + ratePlanType +
				'}';
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) {
	        return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	        return false;
	    }
	    SimRatePlan ratePlan = (SimRatePlan) o;
	    // Only the id decides equality, matching hashCode, so plans with the same id but different
	    // fields are equal.
	    return (id == ratePlan.id);
	}

	@Override
	public int compareTo(SimRatePlan another) {
		// Both flows are unboxed, so a plan with no flow set throws NullPointerException; the
		// smaller flow sorts first.
		return ratePlanFlow < another.getRatePlanFlow() ? -1 : 
			(ratePlanFlow > another.getRatePlanFlow() ? 1 : 0);
	}
	
	@Override
    public int hashCode() {
        return id;
    }
}
