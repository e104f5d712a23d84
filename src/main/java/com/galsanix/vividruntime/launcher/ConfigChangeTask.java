/*
 * Handles an orientation change only while the launcher's orientationRecreated flag is unset,
 * setting it first so repeat runs do nothing; it notifies the extension manager if present and
 * rebuilds the runtime view when applyOrientation returns false.
 */
package com.galsanix.vividruntime.launcher;

final class ConfigChangeTask implements Runnable {

	private DelayedStartTask task;

	ConfigChangeTask(final DelayedStartTask delayedStartTask) {
		this.task = delayedStartTask;
	}

	@Override
	public void run() {
		if (!this.task.state.launcher.orientationRecreated) {
			this.task.state.launcher.orientationRecreated = true;
			if (this.task.state.launcher.extensionManager != null) {
				this.task.state.launcher.extensionManager.configurationChanged();
			}
			if (!this.task.state.launcher.applyOrientation()) {
				this.task.state.launcher.initRuntimeView();
			}
		}
	}
}
