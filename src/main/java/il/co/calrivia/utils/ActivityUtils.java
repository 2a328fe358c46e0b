/*
 * Reads or clears the activity the system remembers as last chosen for an intent, with shortcuts
 * for a plain-text share intent. Each call reads the private mPM field of the context's
 * PackageManager object by reflection. It casts that field to IPackageManager and calls its
 * last-chosen-activity method. Every exception and error is caught, so when the field or method is
 * unavailable, the clear has no effect and the getter returns null.
 */
package il.co.calrivia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import il.co.calrivia.intefraces.IPackageManager;

import java.lang.reflect.Field;

public class ActivityUtils {

    /**
     * Looked up with getDeclaredField on the PackageManager object's own runtime class, so only a
     * field declared on that exact class is found.
     */
    private static final String MEMEBER_IPACKAGE_MANAGER = "mPM";

    public static void removeLastChosenActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();

        Field field = null;
        try {
            field = packageManager.getClass().getDeclaredField(MEMEBER_IPACKAGE_MANAGER);
            // setAccessible is needed because the field is not public.
            field.setAccessible(true);

            IPackageManager pkgManager = (IPackageManager) field.get(packageManager);
            // The intent's MIME type is resolved through the content resolver and passed as its
            // own argument alongside the intent.
            pkgManager.setLastChosenActivity(intent, intent.resolveTypeIfNeeded(context.getContentResolver()), 0, null,0, null);

        } catch (Exception e) {
            e.printStackTrace();
        } catch(Error error) {}
    }

    public static void removeLastChosenSendActivity(Context context) {
        Intent intent = getSendTextIntent();
        removeLastChosenActivity(context, intent);
    }

    public static String getLastChosenPackage(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();

        Field field = null;
        try {
            field = packageManager.getClass().getDeclaredField(MEMEBER_IPACKAGE_MANAGER);
            field.setAccessible(true);

            IPackageManager pkgManager = (IPackageManager) field.get(packageManager);
            ResolveInfo resolveInfo = pkgManager.getLastChosenActivity(intent, intent.resolveTypeIfNeeded(context.getContentResolver()), PackageManager.MATCH_DEFAULT_ONLY);
            // If the lookup returns null, reading activityInfo throws, the exception is caught
            // below, and the method returns null.
            return resolveInfo.activityInfo.packageName;

        } catch (Exception e) {
            e.printStackTrace();
        } catch(Error e) {}

        return null;
    }

    public static String getLastChosenSendPackage(Context context) {
        Intent intent = getSendTextIntent();
        return getLastChosenPackage(context, intent);
    }

    /**
     * Both send helpers build this same ACTION_SEND "text/plain" intent, so they read and clear
     * the same remembered choice.
     */
    private static Intent getSendTextIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

}
