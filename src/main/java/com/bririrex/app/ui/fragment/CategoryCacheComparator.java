/*
 * Orders Resfrag items by weight, heaviest first, for sorting a cached category's top items.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

import java.util.Comparator;

class CategoryCacheComparator implements Comparator {
	final CategoryCacheLoader owner;
	CategoryCacheComparator(CategoryCacheLoader owner) {
		this.owner = owner;
	}
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByWeight((Resfrag)arg0,(Resfrag)arg1);
	}
	/**
	 * Returns -1 when r1 is heavier so that it sorts earlier; with weights 5 and 3, the 5 comes
	 * first, and equal weights compare as 0.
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
