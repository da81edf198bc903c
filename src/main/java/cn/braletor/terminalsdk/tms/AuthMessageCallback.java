/*
 * Runs on DeviceAuthMethod's main-looper handler. When message 101 arrives after a successful
 * authentication, it starts the app permission report.
 */
package cn.braletor.terminalsdk.tms;

import android.os.Handler;
import android.os.Message;

public final class AuthMessageCallback implements Handler.Callback {
	public final DeviceAuthMethod authMethod;

	public AuthMessageCallback(DeviceAuthMethod authMethod) {
		this.authMethod = authMethod;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		switch (msg.what){
			case 101:
				DeviceAuthMethod.postPrameter();
		}

		return false;
	}
}
