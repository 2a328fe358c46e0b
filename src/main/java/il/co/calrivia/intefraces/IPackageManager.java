package il.co.calrivia.intefraces;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * This extends IInterface, so implementations expose a binder. Both calls throw RemoteException
 * when the remote side fails.
 */
public interface IPackageManager extends IInterface {
    /**
     * Get the last activity that the user chose for the given intent.
     */
    ResolveInfo getLastChosenActivity(Intent intent, String resolvedType, int userId) throws RemoteException;

    /**
     * Set the activity to be used as the last chosen one
     * next time the user will want to handle the same intent.
     */
    void setLastChosenActivity(Intent intent, String resolvedType, int flags, IntentFilter filter, int match, ComponentName activity) throws RemoteException;

}
