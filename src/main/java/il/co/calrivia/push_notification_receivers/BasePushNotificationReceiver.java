package il.co.calrivia.push_notification_receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseApplication.AppState;

/**
 * The base class of receivers for notification intents. It takes the data from
 * the intent's bundle and, if necessary, cancels the notification from the
 * notifications area.<br>
 * <br>
 * You must specify your behavior in
 * {@link BasePushNotificationReceiver#onReceive(BaseApplication, Bundle, AppState)}
 */
public abstract class BasePushNotificationReceiver extends BroadcastReceiver {

	/**
	 * The bundle key of the extra data that needed to be passed with the intent to this receiver
	 */
	public static final String BUNDLE_KEY = "bundle_key";

	public static final String MESSAGE_ID = "msg_id";

	/**
	 * This constant define a key to check weather to perform on action when
	 * arriving to this receiver in {@link BasePushNotificationReceiver#onReceive(Context, Intent)}
	 */
	public static final String KEY_ACTION_CLICK = "key_action_click";

	/**
	 * This constant is added to the bundle extras as key to get the id
	 * of the notification to cancel.
	 */
	public static final String KEY_NOTIFICATION_ID_COUNTER = "key_notification_id_counter";

	/**
	 * Shared by all receivers in the process and starts at 0 in a new process; onReceive lowers it
	 * once per intent.
	 */
	public static int NOTIFICATION_ID_COUNTER;

	@Override
	public void onReceive(Context context, Intent intent) {

		// State is read before the subclass acts, so the handler sees the state at arrival.
		AppState appState = BaseApplication.getAppState(context);

		BaseApplication nbnApplication = BaseApplication.getApp();

		// The intent must carry a bundle under BUNDLE_KEY, since extras is used without a null
		// check.
		Bundle extras = intent.getBundleExtra(BUNDLE_KEY);

		// A missing flag counts as true. Only an explicit false skips the subclass handler;
		// cancellation and the counter decrement still run.
		if (extras.getBoolean(KEY_ACTION_CLICK, true)) {
			onReceive(nbnApplication, extras, appState);
		}

		NotificationManager notificationManager = (NotificationManager) nbnApplication
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancels only when an id was sent. Closing system dialogs collapses the notification
		// shade after the tap.
		if (extras.containsKey(KEY_NOTIFICATION_ID_COUNTER)) {
			notificationManager.cancel(extras.getInt(KEY_NOTIFICATION_ID_COUNTER));
			nbnApplication.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}

		// Decremented for every received intent, whether or not a notification was cancelled.
		NOTIFICATION_ID_COUNTER--;
	}

	/**
	 * Define the action of this receiver for the given state of the app.
	 * @see AppState
	 */
	protected abstract void onReceive(BaseApplication nbnApplication, Bundle extras, AppState appState);

	protected void startApplication(Context context) {
		startApplication(context, "");
	}

	/**
	 * Restarts through the global application instance with an always-empty bundle; the context
	 * argument is not used.
	 */
	protected void startApplication(Context context, String deepLink) {
		Bundle bundle = new Bundle();

		BaseApplication.getApp().restartApp(bundle, Uri.parse(deepLink));
	}
}
