/*
 * Handles a notification tap carrying a deep link string under the DEEP_LINK key. In the
 * foreground the running app's deep-link manager receives it, and in the background or when closed
 * the app restarts with that link.
 */
package il.co.calrivia.push_notification_receivers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseApplication.AppState;

public class DeepLinkPushNotificationReceiver extends BasePushNotificationReceiver {

	public static final String DEEP_LINK = "deepLink";

	@Override
	protected void onReceive(BaseApplication nbnApplication, Bundle extras, AppState appState) {
		String link = extras.getString(DEEP_LINK);

		switch (appState) {
		case FOREGROUND:
			nbnApplication.getDeepLinkManager().onDeepLink(link);
			break;
		case BACKGROUND:
		case CLOSED:
			startApplication(nbnApplication, link);
			break;
		default:
			break;
		}
	}

}
