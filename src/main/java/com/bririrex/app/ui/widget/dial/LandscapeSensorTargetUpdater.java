package com.bririrex.app.ui.widget.dial;

/**
 * Updates target sensor values and restarts animations.
 * <p>Input: Target accel and angle values from sensor events.</p>
 * <p>Output: Starts animators to smoothly move to new values.</p>
 */
class LandscapeSensorTargetUpdater implements Runnable {
	protected float targetX;
	protected float targetY;
	protected float targetZ;
	final LandscapeSensorDialView view;

	/**
	 * Create helper to push new target values into animations.
	 * <p>Input: LandscapeSensorDialView instance.</p>
	 * <p>Output: Helper that starts value animations.</p>
	 *
	 * @param view sensor dial view
	 */
	LandscapeSensorTargetUpdater(LandscapeSensorDialView view) {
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
