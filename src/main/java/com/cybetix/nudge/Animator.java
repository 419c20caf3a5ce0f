package com.cybetix.nudge;

public class Animator {

	/** Called once, when an animation has reached its end. */
	public interface AnimationReadyListener {
		public void onReady();
	}
}
