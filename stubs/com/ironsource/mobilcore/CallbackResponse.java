/*
 * Stand-in for the MobileCore ad SDK's offer wall callback; see MobileCore in this folder.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	public static enum TYPE {
		CLOSED
	}

	public void onConfirmation(TYPE type);
}
