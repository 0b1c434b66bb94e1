/*
 * Stores an integer level through plain accessors and leaves level-change handling, activity,
 * state checks and state updates to subclasses.
 */
package com.bririrex.app.sdk.bz.phone;

public abstract class LevelHolder {
	
	private int level;

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
	
	public abstract void onLevelChanged(int level);
	
	public abstract boolean isActive();

	public abstract boolean checkState(boolean clearHistory, boolean healthCheck);

	public abstract void updateState(boolean cleanCache, boolean force);
}
