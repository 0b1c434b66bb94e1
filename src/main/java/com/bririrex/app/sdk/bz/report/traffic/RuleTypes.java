/*
 * Holds the three accepted rule type codes and checks whether a given code is one of them.
 */
package com.bririrex.app.sdk.bz.report.traffic;

public class RuleTypes {
	
	private static final int[] VALID_TYPES = {315, 340, 257};
	
	
	/**
	 * type是否有效
	 */
	public static boolean isValid(int type){
		boolean isValid = false;
		for(int t : VALID_TYPES){
			if(t == type){
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
