/*
 * Value holder for three strings whose equals and hashCode use all three fields, with null
 * counting as equal to null.
 */
package com.bririrex.app.ui.activity;

class StringTriple {
    String first;

    String second;

    String third;

    public StringTriple(String key, String value, String extra) {
        this.first = key;
        this.second = value;
        this.third = extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class must match, so a subclass instance never equals a StringTriple.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        StringTriple triple = (StringTriple) obj;
        if (this.first != null ? !this.first.equals(triple.first) : triple.first != null) {
            return false;
        }
        if (this.second != null ? !this.second.equals(triple.second) : triple.second != null) {
            return false;
        }
        return this.third != null ? this.third.equals(triple.third) : triple.third == null;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. For example, first "a" (hash 97) with the others null gives
        // 97, then 3007, then 93217. The fields are mutable, so changing one after the object is
        // used as a hash key changes its hash.
        int result = this.first != null ? this.first.hashCode() : 0;
        result = 31 * result + (this.second != null ? this.second.hashCode() : 0);
        result = 31 * result + (this.third != null ? this.third.hashCode() : 0);
        return result;
    }
}
