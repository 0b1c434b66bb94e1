package com.bririrex.app.ui.widget.dial;

/**
 * Updates portrait sensor target values and restarts animations.
 * Applies accelerometer and angle targets into the animators.
 * <p>Input: Target sensor values (x, y, z).</p>
 * <p>Output: Starts animators to smoothly transition to target values.</p>
 */
class SensorTargetUpdater implements Runnable {
	protected float targetX;
	protected float targetY;
	protected float targetZ;
	final SensorDialView view;

	/**
	 * Create target updater for portrait sensor values.
	 * <p>Input: SensorDialView instance.</p>
	 * <p>Output: Runnable that starts animators with new targets.</p>
	 *
	 * @param view sensor view to update
	 */
	SensorTargetUpdater(SensorDialView view) {
		this.view = view;
	}

	/**
	 * Only stores the values; nothing animates until run executes. A second call before run
	 * overwrites these, so run uses the latest targets.
	 */
	public void setTargetValues(float targetX, float targetY, float targetZ) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
	}

	@Override
	public void run() {
		// Cancelling first stops the set mid-flight. Each animator then restarts from the value it
		// had reached, held in current*, so the dial does not jump back.
		this.view.animatorSet.cancel();
		this.view.targetAccel = this.targetX;
		this.view.targetTilt = this.targetY;
		this.view.targetPitch = this.targetZ;
		this.view.accelAnimator.setFloatValues(this.view.currentAccel, this.view.targetAccel);
		this.view.tiltAnimator.setFloatValues(this.view.currentTilt, this.view.targetTilt);
		this.view.pitchAnimator.setFloatValues(this.view.currentPitch, this.view.targetPitch);
		this.view.animatorSet.start();
	}
}
