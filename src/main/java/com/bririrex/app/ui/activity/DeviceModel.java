/*
 * Value holder for three strings, with equals and hashCode over all three, so instances with the
 * same strings (nulls included) match in hash-based collections.
 */
package com.bririrex.app.ui.activity;

class DeviceModel {

	String first;
	String second;
	String third;


	public DeviceModel(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DeviceModel that = (DeviceModel) o;

		// A null field is equal only to a null field.
		if (first != null ? !first.equals(that.first) : that.first != null) return false;
		if (second != null ? !second.equals(that.second) : that.second != null) return false;
		return third != null ? third.equals(that.third) : that.third == null;

	}


	@Override
	public int hashCode() {
		int result = first != null ? first.hashCode() : 0;
		// Combines the fields with the multiplier 31, and a null field contributes 0, so (null,
		// null, null) hashes to 0.
		result = 31 * result + (second != null ? second.hashCode() : 0);
		result = 31 * result + (third != null ? third.hashCode() : 0);
		return result;
	}
}
