/*
 * Abstract LevelHolder whose state check and isActive always return false and whose level-change
 * callback does nothing, leaving updateState to subclasses.
 */
package com.bririrex.app.sdk.bz.phone;

/**
 * Extend from {@link LevelHolder}
 */
public abstract class DefaultLevelHolder extends LevelHolder{

	@Override
	public boolean checkState(boolean clearHistory, boolean healthCheck) {
		return false;
	}

	/**
	 * 表示当前DefaultLevel不被激活
	 */
	@Override
	public boolean isActive() {
		return false;
	}
	
	@Override
	public void onLevelChanged(int newLevel) {
	}
}
