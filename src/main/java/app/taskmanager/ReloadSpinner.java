package app.taskmanager;

import android.view.animation.LinearInterpolator;

public final class ReloadSpinner implements Runnable {
	
	public final TaskManagerFragment fragment;
	
	public ReloadSpinner(TaskManagerFragment fragment) {
			
			this.fragment = fragment;
	}
	
	@Override
	public void run() {

		// withEndAction(this) starts another full turn after each 950 ms one, looping until
		// cancelled.
		fragment.frameReload.animate()
			.rotationBy(360).withEndAction(this)
			.setDuration(950).setInterpolator(new LinearInterpolator())
			.start();
	}
}
