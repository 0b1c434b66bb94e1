/*
 * Represents one SIM rate plan bought for a device, holding its effective, expiry, change and buy
 * times in milliseconds plus the plan details and the owning SIM. The time helpers work on a
 * billing month that runs from the 27th at 00:00:00 to the 26th of the next month at 23:59:59,
 * using the default-zone Calendar. isCurMonthPlan tests the stored window against the clock and
 * gates toExpiryDays. compareTo orders plans by expiry and then by plan type, so lists of plans
 * can be sorted.
 */
package com.bririrex.app.sdk.bz.vod.model;

import com.bririrex.app.sdk.utils.task.TimeFields;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * SIM资费模型类
 */
public class BoughtRatePlan implements Serializable,Comparable<BoughtRatePlan> {
	private static final String TAG = "BoughtRatePlan";
	private static final long serialVersionUID = 1L;

	private long effectiveDate;//生效日期
	private long expiryDate;//失效日期
	private long changeDate;//变更日期
	private long buyDate;//购买日期
	private SimRatePlan simRatePlan;//资费信息
	private SimCardParamInfo simInfo;//所属设备信息
	
	public SimRatePlan getSimRatePlan() {
		return simRatePlan;
	}
	/**
	 * 是否为当月的资费
	 */
	public boolean isCurMonthPlan() {
		long now = System.currentTimeMillis();
		// The window is half-open: a plan counts from effectiveDate inclusive up to but excluding
		// expiryDate, so at the exact expiry millisecond it is no longer current.
		return effectiveDate <= now && now < expiryDate;
	}
	
	public String getDurationStr() {
		return TimeUtils.formatDate(effectiveDate, true) + "-" + TimeUtils.formatDate(expiryDate, true);
	}
	
	// 计费月从27日0:0:0到次月26日23:59:59
	public String getCurMonDurationStr() {
	    String startFormat;
	    String endformat;
	    Calendar calendar = Calendar.getInstance();
	    int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
	    Calendar nowCal = Calendar.getInstance();
	    // From the 27th on, the billing month started this calendar month; before the 27th it
	    // started last month. Example: on 28 March the range is 27 March to 26 April, and on 10
	    // March it is 27 February to 26 March.
	    if(nowDay >= 27) {
	        nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 27, 0, 0, 0);
	        startFormat = getData(nowCal);
	        // Calendar.add also rolls the year, so a start on 27 December ends on 26 January of
	        // the next year.
	        calendar.add(Calendar.MONTH, 1);
	        nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 26, 23, 59, 59);
	        endformat = getData(nowCal);
	    } else {
	        calendar.add(Calendar.MONTH, -1);
	        nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 27, 0, 0, 0);
	        startFormat = getData(nowCal);
	        calendar.add(Calendar.MONTH, 1);
	        nowCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 26, 23, 59, 59);
	        endformat = getData(nowCal);
	    }
	    String format = startFormat + "-" + endformat;
	    return format;
	}
	
	private String getData(Calendar calendar) {
		return TimeUtils.formatDate(calendar.getTimeInMillis(), true);
	}
	
	/**
	 * 某个资费到期的天数
	 */
	public long toExpiryDays() {
		long durationMills = 0;
	    // A plan outside its window reports 0 days.
	    if(isCurMonthPlan()) {
	        Calendar nowCal = Calendar.getInstance();
	        int y = nowCal.get(Calendar.YEAR);
	        int m = nowCal.get(Calendar.MONTH);
	        int d = nowCal.get(Calendar.DAY_OF_MONTH);
	        Calendar calendar = Calendar.getInstance();
	        if(d <= 26) {
	            // Both today and the 26th are counted, so on the 20th this gives 26 - 20 + 1 = 7
	            // days.
	            int durationDay = 26 - d + 1;
	            durationMills = durationDay;
	        }else {
	            //27日0:0:0
	            calendar.set(y, m, 27, 0, 0, 0);
                // On the 27th or later, the period ends at 00:00:00 on the 27th of next month.
                // TimeUtils.toDays converts the milliseconds left from now into days.
                calendar.add(Calendar.MONTH, 1);
                long curMs = calendar.getTimeInMillis() - nowCal.getTimeInMillis();
	            durationMills = TimeUtils.toDays(curMs);
	        }
	    }
		return durationMills;
	}
	
	//月
	public String getMonthStr() {
		return String.valueOf(new TimeFields(expiryDate).month);
	}
	//当前月
	public String getCurMonthStr() {
		Calendar calendar = Calendar.getInstance();
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// From the 27th, the billing month is named after the next calendar month. Calendar months
		// are zero-based, hence the + 1, so 28 March gives "4" and 28 December gives "1".
		if(d >= 27) {
			calendar.add(Calendar.MONTH, 1);
		}
		return String.valueOf(calendar.get(Calendar.MONTH) + 1);
	}
		
	public void setSimRatePlan(SimRatePlan simRatePlan) {
		this.simRatePlan = simRatePlan;
	}
	public Long getBuyDate() {
		return buyDate;
	}
	/**
	 * The argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setBuyDate(Long buyDate) {
		this.buyDate = buyDate;
	}
	public long getChangeDate() {
		return changeDate;
	}
	public void setChangeDate(long changeDate) {
		this.changeDate = changeDate;
	}
	public long getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(long effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public long getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	public SimCardParamInfo getSimInfo() {
        return simInfo;
    }
    public void setSimInfo(SimCardParamInfo simInfo) {
        this.simInfo = simInfo;
    }
    @Override
	public String toString() {
		return "BoughtRatePlan{" +
				"simRatePlan=" + simRatePlan +
				", buyDate=" + buyDate +
				", changeDate=" + changeDate +
				", effectiveDate=" + effectiveDate +
				", expiryDate=" + expiryDate +
				'}';
	}
    
    @Override
	public int compareTo(BoughtRatePlan another) {
	    // Earlier expiry sorts first. On equal expiry the type decides: monthly ranks above
	    // increment, increment above activity, activity above free, and any other type value ranks
	    // lowest. An ascending sort therefore puts the monthly plan last among plans that end
	    // together. Both plans need a non-null simRatePlan when their expiries tie.
	    if(expiryDate > another.expiryDate) {
            return 1;
        }else if(expiryDate < another.expiryDate) {
            return -1;
        }else {
            if(simRatePlan.getRatePlanType()==another.simRatePlan.getRatePlanType()) {
                return 0;
            }else if(simRatePlan.getRatePlanType()==SimRatePlan.MONTHLY_RATE) {
                return 1;
            }else if(simRatePlan.getRatePlanType()==SimRatePlan.INCREMENT_RATE
                    && another.simRatePlan.getRatePlanType()!=SimRatePlan.MONTHLY_RATE) {
                return 1;
            }else if(simRatePlan.getRatePlanType()==SimRatePlan.ACTIVITY_RATE
                    && !(another.simRatePlan.getRatePlanType() == SimRatePlan.MONTHLY_RATE 
                            || another.simRatePlan.getRatePlanType() == SimRatePlan.INCREMENT_RATE)) {
                return 1;
            }else if(simRatePlan.getRatePlanType()==SimRatePlan.FREE_RATE
                    && !(another.simRatePlan.getRatePlanType() == SimRatePlan.MONTHLY_RATE 
                    || another.simRatePlan.getRatePlanType() == SimRatePlan.INCREMENT_RATE
                    || another.simRatePlan.getRatePlanType() == SimRatePlan.ACTIVITY_RATE)) {
                return 1;
            }else {
                return -1;
            }
        }
	}
}
