/*
 * Handles a plain notification tap by restarting the app with an empty deep link when it is in the
 * background or closed; in the foreground it does nothing.
 */
package il.co.calrivia.push_notification_receivers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseApplication.AppState;

public class PushNotificationReceiver extends BasePushNotificationReceiver {

	@Override
	protected void onReceive(BaseApplication nbnApplication, Bundle extras, AppState appState) {
		switch (appState) {
		case BACKGROUND:
		case CLOSED:
			startApplication(nbnApplication);
			break;
		default:
			break;
		}
	}

}
