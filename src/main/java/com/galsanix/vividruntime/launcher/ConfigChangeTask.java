package com.galsanix.vividruntime.launcher;

final class ConfigChangeTask implements Runnable {

	private DelayedStartTask task;

	ConfigChangeTask(final DelayedStartTask delayedStartTask) {
		this.task = delayedStartTask;
	}

	@Override
	public void run() {
		if (!this.task.owner.launcher.configurationNotified) {
			this.task.owner.launcher.configurationNotified = true;
			if (this.task.owner.launcher.configurationListener != null) {
				this.task.owner.launcher.configurationListener.configurationChanged();
			}
			if (this.task.owner.launcher.orientationRequested) {
				this.task.owner.launcher.applyOrientation();
			}
		}
	}
}
