/*
 * Posted by deviceAuthRun on the main-looper handler; running it sends a fresh authentication
 * request.
 */
package cn.braletor.terminalsdk.tms;

public final class AuthRetryRunnable implements Runnable {
	public final DeviceAuthMethod authMethod;

	public AuthRetryRunnable(DeviceAuthMethod authMethod) {
		this.authMethod = authMethod;
	}

	@Override
	public final void run() {
		authMethod.deviceAuth();

	}
}
