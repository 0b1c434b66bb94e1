/*
 * Orders Resfrag items by weight, heaviest first, when the network load task sorts each category's
 * top items.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

import java.util.Comparator;

class DataLoadComparator implements Comparator {
	final OnRoadDataLoadTask owner;
	DataLoadComparator(OnRoadDataLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByWeight((Resfrag)arg0,(Resfrag)arg1);
	}
	/**
	 * A heavier r1 returns -1 and sorts earlier; weights 8 and 2 give 8 before 2, and equal
	 * weights give 0.
	 */
	public int compareByWeight(Resfrag r1,Resfrag r2){
		if(r1.weight>r2.weight){
			return -1;
		}else if(r1.weight<r2.weight){
			return 1;
		}else{
			return 0;
		}
	}
}
