/*
 * Hosts app screens as fragments in a single container. It keeps its own stack of fragments,
 * separate from the platform back stack, and passes lifecycle events, activity results and
 * permission results to the application's managers and to the fragment now showing. pushFragment
 * updates fragmentsStack and then calls the replaceFragment chain, which commits the transaction
 * and records currentFragment and the replacement time. When the app is in the background, it
 * parks the fragment instead, and onResume replays it. Back presses go through a fixed order of
 * checks before the stack is used. The class also handles picking images from the camera or
 * gallery, launching fragments after server requests succeed, and sharing text through other apps.
 */
package il.co.calrivia.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.DrawerManager;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.intefraces.TabStackFragment;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InmanageDrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Subclasses must name themselves through getActivitySimpleName. They may override
 * getActivityResource, isFragmentSupported, onDoubleBackButtonPressed, onFragmentReplaced and
 * onSelectedImageFromIntent to change the default behaviour.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    public static final String FILENAME = BaseFragmentActivity.class.getSimpleName();
    /**
     * One request code is shared by openImageIntent, openCamera and createActionPickIntent.
     * onActivityResultPictures decodes a result only when it carries this code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 10000;
    /**
     * Fragments return this sentinel from their animation getters to ask for the caller's
     * defaults. The innermost replaceFragment applies custom animations only when both enter and
     * exit differ from it.
     */
    public static final int NO_ANIMATION_FRAGMENT = -1;
    /**
     * Returned by the default getActivityResource, so inflateFrameLayout adds nothing to the
     * container.
     */
    protected static final int NO_ACTIVITY_RESOURCE = -1;
    public static final int NO_HEADER_RESOURCE = -1;
    public static final int ACTION_APPLICATION_DETAILS_SETTINGS = 10002;
    /**
     * Translation key for the alert shown when every camera/storage permission is blocked.
     * R.string.accept_camera_and_storage_message is the fallback.
     */
    private static final String KEY_ACCEPT_CAMERA_AND_STORAGE_MESSAGE = "mobile_camera_permission_text";
    /**
     * onRequestPermissionsResult runs its own grant and deny counting only for this code.
     */
    private static final int REQUEST_CAMERA_AND_STORAGE = 10003;
    public static final int CHOOSE_AREA_LOCATION_REQUEST_CODE = 1006;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 10001;
    public static final int KEY_BASE_LOCATION_OPEN_SETTINGS = 10005;

    public static final int REQUEST_CAMERA = 10004;
    public static final int HEADER_NO_CHANGED = -2;
    /**
     * Returned by getIndexOfFragment when no stack entry has the requested simple class name.
     */
    public static final int NO_FRAGMENT_IN_STACK = -1;
    /**
     * Returned by getFragmentShowing. pushFragment and the innermost replaceFragment set it, so it
     * can differ from the top of fragmentsStack, for example when a fragment was pushed without
     * being added to the stack.
     */
    private BaseFragment currentFragment;
    /**
     * Created in onCreate, so adding or removing listeners works only after that point.
     */
    private List<OnBackPressedListener> OnBackPressedListners;
    /**
     * Together with delayInMili, this throttles non-forced replacements. A request within 500 ms
     * of the previous one is dropped, unless the app started from a deep link. Example: last
     * replacement at 1000, request at 1300 gives 1500 < 1300, false, so it is skipped; a request
     * at 1600 gives 1500 < 1600, so it is replaced.
     */
    private long lastTimeFragmentReplacedMili = 0L;
    private int delayInMili = 500;
    private DrawerManager drawerManager;
    /**
     * Iterated in onRequestPermissionsResult for REQUEST_CAMERA_AND_STORAGE to count permissions
     * the system will no longer ask about. checkPermission fills a list passed in, not this field.
     */
    private List<String> permissionsList;
    /**
     * Counts successful server requests for launchFragment. It is reset to 0 on each launch that
     * has requests, and it is one field shared by all pending launches.
     */
    int requestCounter;

    /**
     * Registered listeners receive true when back is pressed on an empty stack, and after a pop
     * caused by back.
     */
    public interface OnBackPressedListener {
        void onBackPressed(boolean callSuperOnBackPressed);
    }

    protected BaseFragmentActivity() {
    }

    /**
     * Subclasses return a layout id here to have it inflated into containerLayout during
     * initViews.
     */
    protected int getActivityResource() {
        return NO_ACTIVITY_RESOURCE;
    }

    /**
     * Indicate if activity use fragment
     *
     * @return the Activity hold fragment or not
     */
    public boolean isFragmentSupported() {
        // When false, pushFragment and popFragment return false without touching the stack, and
        // restoreStateLossFragmentAndDialog does nothing.
        return true;
    }

    protected boolean isLastFragment() {
        // True only when exactly one entry remains, which is the root that clearBackStackFragments
        // keeps.
        return fragmentsStack.size() == 1;
    }


    /**
     * Holds the view where fragment will be set into
     */
    protected FrameLayout containerLayout;


    /**
     * Set the resource in the container view
     */
    private void inflateFrameLayout() {
        if (getActivityResource() != NO_ACTIVITY_RESOURCE) {
            LayoutInflater inflattor = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing containerLayout as root attaches the inflated views to it as children.
            inflattor.inflate(getActivityResource(), containerLayout);
        }
    }

    public BaseApplication app() {
        return ((BaseApplication) getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application's elapsed-time restart check runs before the activity is created.
        // onStart and the persistable onCreate make the same call.
        app().restartIfTimePassed();
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the base layout is inflated with the time manager's
        // locale and layout direction.
        initConfiguration();

        setContentView(R.layout.activity_base);
        initViews();
        // Managers get the activity after initViews, so containerLayout and drawerManager are
        // already set when they are called.
        onCreateManagers();
        ImageUtils.getInstance(app());
        // This list is created after the managers' onActivityCreate calls, so a back-press
        // listener cannot be added from inside those callbacks.
        OnBackPressedListners = new ArrayList<OnBackPressedListener>();
    }

    public void initConfiguration() {
        // Without a time manager, the resources keep their current configuration.
        if(app().getTimeManager() != null) {
            Configuration configuration = new Configuration();
            Locale locale = app().getTimeManager().getLocale();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            // Replaces the resource configuration with one holding only the locale and its
            // direction. Every later resource lookup in this activity uses it.
            getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
        }
    }

    /**
     * Empty hook. Nothing in this class calls it; permission results arrive through
     * onRequestPermissionsResult.
     */
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        app().restartIfTimePassed();
        // The platform's implementation of this overload calls the single-argument onCreate, so
        // the view and manager setup still runs there.
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * call when Managers should be created
     */
    private void onCreateManagers() {
        // Dispatch rule shared by every lifecycle forwarder here: plain managers always get the
        // call, and a process manager gets it only when the app manager says it is the current
        // one.
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityCreate(this);
                }
            } else {
                baseManager.onActivityCreate(this);
            }
        }
    }

    /**
     * call when Activity should start!!
     */
    @Override
    protected void onStart() {
        app().restartIfTimePassed();
        super.onStart();
        onStartManagers();
        // Forces right-to-left on the decor view on every start, whatever direction
        // initConfiguration derived from the locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    private void onStartManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityStart(this);
                }
            } else {
                baseManager.onActivityStart(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeManagers();
        // Runs after the managers resume, so work parked while the app was in the background is
        // replayed last.
        restoreStateLossFragmentAndDialog();
    }

    /**
     * Holds a fragment whose replacement was attempted while the app was not in the foreground.
     * onResume replays it once and then clears it.
     */
    private Fragment fragmentToRestore;
    private BaseDialogFragment dialogToRestore;

    private void restoreStateLossFragmentAndDialog() {
        // Checks the activity the application reports as current, not necessarily this instance.
        if (!app().getCurrentActivity().isFragmentSupported()) {
            return;
        }
        if (fragmentToRestore != null) {
            // Uses the non-forced path, so the 500 ms throttle applies. The field is cleared
            // whatever the outcome.
            replaceFragment(fragmentToRestore, false);
            fragmentToRestore = null;
        }

        if (dialogToRestore != null) {
            // Shows the parked dialog under the shared dialog tag that back handling looks up.
            launchDialog(dialogToRestore);
            dialogToRestore = null;
        }
    }

    private void onResumeManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityResume(this);
                }
            } else {
                baseManager.onActivityResume(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order: managers first, then the showing fragment, then picture decoding for the image
        // request code.
        onActivityResultManagers(requestCode, resultCode, data);
        onFragmentResult(requestCode, resultCode, data);
        onActivityResultPictures(requestCode, resultCode, data);
    }

    private void onActivityResultManagers(int requestCode, int resultCode, Intent data) {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                baseManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only the fragment tracked as showing receives the result, not fragments further down the
        // stack.
        BaseFragment currentFragment = getFragmentShowing();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onActivityResultPictures(int requestCode, int resultCode, Intent data) {
        // Only results for the image request code that finished with RESULT_OK are decoded;
        // cancelled picks return silently.
        if (requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        try {
            Bitmap bitmap = null;
            // A result with no action is treated as a gallery pick and decoded from its content
            // URI. No result intent means the camera wrote the photo to tempPhoto (EXTRA_OUTPUT).
            // Otherwise the camera's bitmap is taken from the "data" extra.
            boolean pickedFromGallery = data != null && data.getAction() == null;
            if (data == null) {
                bitmap = BitmapFactory.decodeFile(tempPhoto.getPath());
            } else if (pickedFromGallery) {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(
                        data.getData()));
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }

            // The bitmap is written to a file so the orientation tag can be read from a file path.
            // PNG ignores the quality value of 100. The fragment gets the rotated bitmap, and the
            // file is deleted after the callback returns.
            if(bitmap != null){
                File tepmpFile = FileUtils.createFile("tempImage.jpg");
                FileOutputStream outputStream = new FileOutputStream(tepmpFile);
                outputStream = new FileOutputStream(tepmpFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                bitmap = fixOrientationBugOfProcessedBitmap(bitmap, Uri.fromFile(tepmpFile));
                // fromCamera is true both for the "data" extra case and for a null result intent.
                onSelectedImageFromIntent(bitmap, !pickedFromGallery);
                tepmpFile.delete();
            }
        } catch (Exception e) {
        }
    }

    @NonNull
    private File createTempFile() {
        File image = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            image = new File(Environment.getExternalStorageDirectory(), "file");
        }
        else {
            image = new File(getFilesDir(), "file");
        }
        return image;
    }

    @NonNull
    private Bitmap fixOrientationBugOfProcessedBitmap(Bitmap bitmap, Uri uri) {
        Matrix matrix = new Matrix();
        matrix.postRotate(getRotationDegrees(uri));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads only the path part of the URI, so it expects a file URI such as the one from
     * Uri.fromFile.
     */
    public int getImageOrientation(Uri mImageUri) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(mImageUri.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing orientation tag (as in the re-encoded PNG) is read as ORIENTATION_NORMAL.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Orientation values other than the three rotations, such as flips or transposes, leave the
     * rotation at 0.
     */
    private float getRotationDegrees(Uri uri) {
        float rotate = 0;
        int orientation = getImageOrientation(uri);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotate = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    /**
     * Static variant for any context. It notifies content observers of the URI and then maps the
     * orientation tag the same way. Any exception, including an unreadable path, yields 0.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);

            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * By default this passes the bitmap to the showing fragment and does nothing when none is
     * tracked. Subclasses may override it to handle images themselves.
     */
    protected void onSelectedImageFromIntent(Bitmap bitmap, boolean fromCamera) {
        BaseFragment currentFragment = getFragmentShowing();
        if (currentFragment != null) {
            currentFragment.onSelectedImageFromIntent(bitmap, fromCamera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseManagers();
    }

    private void onPauseManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityPause(this);
                }
            } else {
                baseManager.onActivityPause(this);
            }
        }
    }

    @Override
    protected void onStop() {
        // The drawer is closed before the activity stops.
        getDrawerManager().closeDrawer();
        super.onStop();
        onStopManagers();
    }

    private void onStopManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityStop(this);
                }
            } else {
                baseManager.onActivityStop(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Managers are told before the platform tears the activity down, while it is still valid.
        onDestroyManagers();
        super.onDestroy();
    }

    private void onDestroyManagers() {
        for (BaseManager baseManager : app().getManagers()) {
            // a process manager is notified only if it is the app manager's current one
            if (baseManager instanceof BaseProcessManager) {
                BaseProcessManager baseProcessManager = (BaseProcessManager) baseManager;
                if (app().getAppManager().isSameBaseProcessManager(baseProcessManager)) {
                    baseProcessManager.onActivityDestroy(this);
                }
            } else {
                baseManager.onActivityDestroy(this);
            }
        }
    }

    public abstract String getActivitySimpleName();

    /**
     * Root content view of the activity
     */
    private ViewGroup mainViewGroup;
    private InmanageDrawerLayout drawerLayout;
    private FrameLayout drawerViewLeft;
    private FrameLayout drawerViewRight;
    /**
     * Set by createActionPickIntent as the camera's EXTRA_OUTPUT target. onActivityResultPictures
     * decodes it when the result intent is null.
     */
    private File tempPhoto;

    /**
     * Initialize all views and their listeners
     */
    private void initViews() {
        // Order matters: the drawer is wired before the subclass layout is inflated into
        // containerLayout.
        mainViewGroup = (ViewGroup) findViewById(android.R.id.content);
        containerLayout = (FrameLayout) findViewById(R.id.containerLayout);
        initListeners();
        initDrawerLayout();
        inflateFrameLayout();
    }

    public void initDrawerLayout() {
        drawerLayout = (InmanageDrawerLayout) findViewById(R.id.drawer_layout);
        // Keeps the drawer layout from taking focus in touch mode.
        drawerLayout.setFocusableInTouchMode(false);
        drawerViewLeft = (FrameLayout) findViewById(R.id.drawerViewLeft);

        drawerViewRight = (FrameLayout) findViewById(R.id.drawerViewRight);
        drawerManager = new DrawerManager(drawerLayout, drawerViewLeft, drawerViewRight);
        // Registers an empty listener; drawer open and close events currently trigger no work
        // here.
        drawerManager.addDrawerFinishedListener(new DrawerManager.DrawerFinishedActionListener() {
            @Override
            public void onDrawerLayoutOpened() {
            }

            @Override
            public void onDrawerLayoutClosed() {
            }
        });
    }

    public DrawerManager getDrawerManager() {
        return drawerManager;
    }

    public boolean hideKeyboard() {
        // Returns false when the window has no focused view.
        return hideKeyboard(getWindow().getCurrentFocus());
    }

    /**
     * Follows the focused-child chain to the deepest focused view. If that chain ends without one,
     * it uses the given view's window token. The result is what hideSoftInputFromWindow reports.
     */
    public boolean hideKeyboard(View view) {
        if (view == null)
            return false;
        View focusedView = getFocusView(view);
        InputMethodManager mgr = (InputMethodManager) activity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focusedView != null)
            return mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        else
            return mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle with SHOW_FORCED, so calling it while the keyboard is already shown can
        // hide it.
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Descends through focused children. Example: a LinearLayout whose focused child is an
     * EditText returns the EditText. A group with no focused child returns null.
     */
    private View getFocusView(View view) {
        if (view instanceof ViewGroup)
            return getFocusView(((ViewGroup) view).getFocusedChild());
        return view;
    }

    /**
     * Initialize all listeners for all views
     */
    private void initListeners() {
    }

    public BaseFragmentActivity activity() {
        return this;
    }

    public void addOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        // The list is created in onCreate, so registration must happen after it.
        OnBackPressedListners.add(onBackPressedListener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        OnBackPressedListners.remove(onBackPressedListener);
    }

    public void pushFragment(BaseFragment fragmentToPush) {
        // The default option and the slide_in_left/slide_out_right pair are used.
        pushFragment(fragmentToPush, new PushFragmentOption(), getPushAnimations());
    }

    public void pushFragment(BaseFragment fragmentToPush, PushFragmentOption pushFragmentOption) {
        pushFragment(fragmentToPush, pushFragmentOption, getPushAnimations());
    }

    /**
     * Returns true when the fragment was shown or handed to a tab fragment. Returns false when
     * fragments are unsupported or when the showing fragment of the same type was refreshed in
     * place instead.
     */
    public boolean pushFragment(BaseFragment fragmentToPush, PushFragmentOption pushFragmentOption, int[] animIds) {
        if (!isFragmentSupported()) {
            return false;
        }
        LoggingHelper.entering();
        // The push option's back-stack choice is also stored on the fragment itself.
        fragmentToPush.setShouldAddToBackStack(pushFragmentOption.isShouldAddToBackStack());

        if (pushFragmentOption.isShouldClearFragmentsBackstack()) {
            // Leaves only the root entry before the new fragment is considered.
            clearBackStackFragments();
        }

        // A showing fragment that supports multiple fragments, and is a TabStackFragment, takes
        // the push into its own stack unless the push is forced.
        if (getFragmentShowing() != null && getFragmentShowing().isSupportedMultiFragment() && !pushFragmentOption.isShouldForceFragment()) {
            ((TabStackFragment) getFragmentShowing()).pushFragment(fragmentToPush, pushFragmentOption);
        } else {
            Fragment f = null;
            if (!fragmentsStack.isEmpty())
                f = fragmentsStack.get(fragmentsStack.size() - 1);

            boolean lastFragmentTheSameType = false;
            if (f != null)
                lastFragmentTheSameType = f.getClass().getSimpleName().equals(fragmentToPush.getClass().getSimpleName());


            // Adds to the stack only when the option asks for it and the push is forced or the top
            // entry is of another class. An instance already present is removed first, so it
            // appears once. Example: with [A, B] and an unforced push of a new B, the stack stays
            // [A, B].
            if (pushFragmentOption.isShouldAddToBackStack() && (pushFragmentOption.isShouldForceFragment() || !lastFragmentTheSameType)) {
                if (fragmentsStack.contains(fragmentToPush)) {
                    fragmentsStack.remove(fragmentToPush);
                }
                fragmentsStack.push(fragmentToPush);
            }

            boolean sameFragmentOnTop = false;
            if (getFragmentShowing() != null) {
                // Types are compared by simple class name, so classes with the same simple name in
                // different packages count as the same type.
                sameFragmentOnTop = getFragmentShowing().getClass().getSimpleName().equals(fragmentToPush.getClass().getSimpleName());
            }
            // if Fragment being pushed is the same type of the current Fragment, refresh the current Fragment data.
            if (getFragmentShowing() != null && sameFragmentOnTop && !pushFragmentOption.isShouldForceFragment()) {
                Bundle bundle = fragmentToPush.getArguments();
                // The showing fragment receives the new arguments; the pushed instance is never
                // attached.
                getFragmentShowing().refreshFragmentContent(bundle);

                //reset new FragmentToPush bundle to null
                fragmentToPush.setArguments(null);

                // in this case no fragment is replaced, so return false
                return false;
            }

            // keep the fragment's arguments in the app's fragment manager
            if (fragmentToPush.getArguments() != null) {
                // Arguments are moved into the app's fragment manager under the fragment's own
                // name and cleared on the fragment, so they live only in that store.
                String fragmentFullName = fragmentToPush.getFragmentSimpleName();
                app().getFragmentManager().addToBundle(fragmentFullName, fragmentToPush.getArguments());
                fragmentToPush.setArguments(null);
            }

            if (pushFragmentOption.isShouldAnimate()) {
                // A fragment's own animations win. Otherwise animIds[0] is the enter and
                // animIds[1] the exit, so the array needs at least two entries.
                int enterAnimation = fragmentToPush.getFragmentEnterAnimation();
                if (enterAnimation == NO_ANIMATION_FRAGMENT)
                    enterAnimation = animIds[0];

                int exitAnimation = fragmentToPush.getFragmentExitAnimation();
                if (exitAnimation == NO_ANIMATION_FRAGMENT)
                    exitAnimation = animIds[1];


                this.replaceFragment(fragmentToPush, enterAnimation, exitAnimation, pushFragmentOption.isShouldForceFragment());
            } else {
                this.replaceFragment(fragmentToPush, pushFragmentOption.isShouldForceFragment());
            }
            // Set whether the replacement was committed, throttled or parked.
            currentFragment = fragmentToPush;
        }
        if (pushFragmentOption.isShouldHideKeyboard())
            hideKeyboard();
        return true;
    }

    private int[] getPushAnimations() {
        return new int[]{R.anim.slide_in_left, R.anim.slide_out_right};
    }

    public boolean popFragment() {
        return popFragment(true, true);
    }

    /**
     * The keyboard is hidden even when fragments are unsupported. Expects a showing fragment and a
     * non-empty stack.
     */
    public boolean popFragment(boolean shouldHideKeyboard, boolean shouldAnimate) {
        if (shouldHideKeyboard)
            hideKeyboard();

        if (!isFragmentSupported())
            return false;

        // A tab fragment pops its inner stack, and the activity stack below is still popped too.
        if (getFragmentShowing().isSupportedMultiFragment() && getFragmentShowing() instanceof TabStackFragment)
            ((TabStackFragment) getFragmentShowing()).popFragment();

        Fragment fragment = fragmentsStack.get(fragmentsStack.size() - 1);
        // Pops only if the top entry is visibly showing under its class-name tag; otherwise the
        // top entry is shown again. Example: with [A, B] and B visible, B is popped and A is shown
        // with its own animations, or the default right-to-left pair.
        if (getFragmentIfShowing(fragment.getClass().getSimpleName()) != null) {
            fragmentsStack.pop();

            fragment = fragmentsStack.get(fragmentsStack.size() - 1);
        }

        if (shouldAnimate) {
            BaseFragment bFragment = (BaseFragment) fragment;
            int enterFragmentAnimation = bFragment.getFragmentEnterAnimation();
            int exitFragmentAnimation = bFragment.getFragmentExitAnimation();


            if (enterFragmentAnimation == NO_ANIMATION_FRAGMENT)
                enterFragmentAnimation = R.anim.slide_in_right;

            if (exitFragmentAnimation == NO_ANIMATION_FRAGMENT)
                exitFragmentAnimation = R.anim.slide_out_left;

            replaceFragment(fragment, enterFragmentAnimation, exitFragmentAnimation, false);
        } else
            replaceFragment(fragment, false);

        return true;
    }

    /**
     * Public entry without animations. Forced calls skip the 500 ms throttle.
     */
    public void replaceFragment(Fragment fragment, boolean shouldForce) {
        replaceFragment(fragment, NO_ANIMATION_FRAGMENT, NO_ANIMATION_FRAGMENT, shouldForce);
    }

    private void replaceFragment(Fragment fragment, int enterAnimation, int exitAnimation, boolean shouldForce) {
        replaceFragment(getSupportFragmentManager(), containerLayout.getId(), fragment, enterAnimation, exitAnimation, shouldForce);
    }

    private void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, int enterAnimation, int exitAnimation, boolean shouldForce) {
        if (shouldForce) {
            replaceFragment(fragmentManager, containerViewId, fragment, enterAnimation, exitAnimation);
        } else {
            // Non-forced replacements go through only after a deep-link start, or when more than
            // delayInMili has passed since the last one.
            if (app().getDeepLinkManager().isStartFromDeepLink() || lastTimeFragmentReplacedMili + delayInMili < System.currentTimeMillis())
                replaceFragment(fragmentManager, containerViewId, fragment, enterAnimation, exitAnimation);
        }
    }

    private void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, int enterAnimation, int exitAnimation) {
        // The time is recorded before the foreground check, so a parked attempt also restarts the
        // throttle window.
        lastTimeFragmentReplacedMili = System.currentTimeMillis();
        if (BaseApplication.isAppInForeground(this)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (enterAnimation != NO_ANIMATION_FRAGMENT && exitAnimation != NO_ANIMATION_FRAGMENT) {
                // The same pair is used for the pop animations of this transaction.
                transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
            }

            fragment.setAllowReturnTransitionOverlap(true);
            fragment.setAllowEnterTransitionOverlap(true);

            // The tag is the simple class name, which getFragmentIfShowing and the tab logic look
            // up by.
            transaction.replace(containerViewId, fragment, fragment.getClass().getSimpleName());
            transaction.commit();

            // Only BaseFragment instances update currentFragment and reach the onFragmentReplaced
            // hook.
            if (fragment instanceof BaseFragment) {
                currentFragment = (BaseFragment) fragment;
                onFragmentReplaced((BaseFragment) fragment);
            }
        } else {
            // The replacement waits here until onResume calls restoreStateLossFragmentAndDialog.
            fragmentToRestore = fragment;
        }

    }

    protected void onFragmentReplaced(BaseFragment fragment) {
    }

    private void notifyOnBackPressedListeners(boolean shouldCallSuperOnBackPressed) {
        for (OnBackPressedListener onBackPressedListener : OnBackPressedListners) {
            onBackPressedListener.onBackPressed(shouldCallSuperOnBackPressed);
        }
    }

    /**
     * Unlike the lifecycle forwarders, this skips plain managers entirely; only the current
     * process manager hears about the back press.
     */
    private void onBackPressedManager() {
        for (BaseManager baseManager : app().getManagers()) {
            if (baseManager instanceof BaseProcessManager) {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager) baseManager)) {
                    ((BaseProcessManager) baseManager).onBackPressed();
                }
            }
        }
    }

    public boolean isFragmentDialogShown() {
        BaseDialogFragment baseDialogFragment = getFragmentDialogShown();
        if (baseDialogFragment != null) {
            // A dialog fragment found under the tag counts only if its dialog is actually showing.
            return baseDialogFragment.getDialog().isShowing();
        }
        return false;
    }

    public BaseDialogFragment getFragmentDialogShown() {
        // Looks in the platform fragment manager, not the support one, under the tag launchDialog
        // uses.
        return (BaseDialogFragment) getFragmentManager().findFragmentByTag("baseDialogTag");
    }

    @Override
    public void onBackPressed() {
        // Check order: a showing dialog is cancelled and dismissed, then a locked drawer blocks
        // back, then pending requests with a progress bar block back, then an open drawer is
        // closed. Only after all of these is the fragment stack used.
        if (isFragmentDialogShown()) {
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) getFragmentManager().findFragmentByTag("baseDialogTag");
            baseDialogFragment.notifyOnCancelledListener();
            baseDialogFragment.dismiss();
            return;
        }

        if (getDrawerManager().isDrawerLocked())
            return;
        if (!app().getRequestManager().isRequestsShownProgressBarEmpty())
            return;
        if (getDrawerManager().isDrawerOpened() && !getDrawerManager().isDrawerLocked()) {
            getDrawerManager().closeDrawer();
            return;
        }

        boolean isEmpty = fragmentsStack != null && fragmentsStack.isEmpty();
        // With an empty stack, registered listeners take the press instead of the platform. Only
        // when no listener is registered does the platform's default back run.
        if (isEmpty) {
            // if fragment stack is empty check activity listener stack to pass the bubble on back press
            if (!OnBackPressedListners.isEmpty()) {
                notifyOnBackPressedListeners(true);
            } else {
                super.onBackPressed();
            }
        } else {
            if (getFragmentShowing() != null) {
                // The showing fragment may consume back first.
                if (getFragmentShowing().onBackPressed()) {
                    return;
                }

                // Fragments asking for double back are handled only by onDoubleBackPress. If it
                // returns false, nothing else happens on this press.
                if (getFragmentShowing().onDoubleBackPressed()) {
                    if (onDoubleBackPress()) {
                        return;
                    }
                } else if (fragmentsStack.size() == 1) {
                    Fragment f = fragmentsStack.get(0);

                    if (currentFragment.equals(f)) {
                        super.onBackPressed();
                    } else {
                        int enterFragmentAnimation = R.anim.slide_in_right;
                        int exitFragmentAnimation = R.anim.slide_out_left;
                        replaceFragment(f, enterFragmentAnimation, exitFragmentAnimation, false);
                    }
                } else {
                    // Deeper stacks pop, then listeners and the current process manager are
                    // notified in that order.
                    popFragment();
                    notifyOnBackPressedListeners(true);
                    onBackPressedManager();
                }
            } else { // in case fragment is null -> empty
                onBackPressMessage();
            }
        }

    }


    /**
     * True for 2000 ms after a first press on a double-back fragment.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Execute back press when double clicking.
     *
     * @return true if back is allowed, otherwise false.
     */
    private boolean onDoubleBackPress() {
        // Example: the first press shows the message, sets the flag and returns false. A second
        // press within 2 seconds finishes the current activity when one or no entry is left, or
        // pops otherwise, and returns true.
        if (doubleBackToExitPressedOnce && onDoubleBackButtonPressed()) {
            if (fragmentsStack.size() == 1 || fragmentsStack.isEmpty()) {
                super.onBackPressed();
                app().getCurrentActivity().finish();
            } else {
                popFragment();
            }
            return true;
        } else {
            showDoubleBackPressMessage();
            startDoubleBackPressTimer();
            return false;
        }
    }

    /**
     * Subclasses can return false to keep the second press from leaving or popping.
     */
    protected boolean onDoubleBackButtonPressed() {
        return true;
    }

    private void onBackPressMessage() {
        if (getFragmentShowing() != null)
            showBackPressedMessage(getFragmentShowing().getBackPressedMessage());
    }

    private void showDoubleBackPressMessage() {
        if (getFragmentShowing() != null)
            showBackPressedMessage(getFragmentShowing().getDoubleBackPressedMessage());
    }

    private void showBackPressedMessage(String backPressedMessage) {
        // An empty message suppresses the toast; a null message is not handled.
        if (!backPressedMessage.isEmpty()) {
            Toast.makeText(this, backPressedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDoubleBackPressTimer() {
        doubleBackToExitPressedOnce = true;
        // The Handler uses the current thread's looper. Each first press posts its own reset, so
        // an earlier timer can clear a flag set by a later press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }


    public int getFragmentsStackSize() {
        return fragmentsStack != null ? fragmentsStack.size() : 0;
    }

    /**
     * The activity's own record of screens, separate from the platform back stack. Index 0 is the
     * root, and the last element is the top.
     */
    private Stack<Fragment> fragmentsStack = new Stack<>();

    public void removeFragmentFromStack(Fragment fragment) {
        if (fragmentsStack.contains(fragment)) {
            fragmentsStack.remove(fragment);
        }
    }

    /**
     * Keeps only the root. Example: [A, B, C] becomes [A]; a stack of one or zero entries is
     * unchanged.
     */
    public void clearBackStackFragments() {

        if (fragmentsStack.size() > 1) {
            for (int i = (fragmentsStack.size() - 1); i > 0; i--)
                fragmentsStack.pop();
        }

    }

    public void popToFragmentWithAnimation(String fragmentSimpleName) {
        popToFragment(fragmentSimpleName, true);
    }

    public void popToFragment(String fragmentSimpleName) {
        popToFragment(fragmentSimpleName, false);
    }

    /**
     * Trims the stack to the named fragment. If the showing fragment is of another class, it shows
     * the new top, or re-shows the current fragment when the stack is empty. Expects a showing
     * fragment.
     */
    private void popToFragment(String fragmentSimpleName, boolean shouldAnimate) {

        popFragmentsToSpecificOne(fragmentSimpleName);

        if (!getFragmentShowing().getClass().getSimpleName().equals(fragmentSimpleName)) {
            BaseFragment currentFragment;
            if (fragmentsStack.isEmpty()) {

                currentFragment = getFragmentShowing();

            } else
                currentFragment = (BaseFragment) fragmentsStack.lastElement();


            if (shouldAnimate) {
                int enterFragmentAnimation = R.anim.slide_in_right;
                int exitFragmentAnimation = R.anim.slide_out_left;

                replaceFragment(currentFragment, enterFragmentAnimation, exitFragmentAnimation, false);
            } else
                replaceFragment(currentFragment, false);
        }

    }

    /**
     * Pops from the top until an entry with the name is on top, and never removes the root.
     * Example: [A, B, C, D] with target B pops D and C and stops at B, leaving [A, B]. An unknown
     * name leaves [A].
     */
    public void popFragmentsToSpecificOne(String fragmentSimpleName) {
        if (fragmentsStack.size() > 1) {
            for (int i = (fragmentsStack.size() - 1); i > 0; i--) {
                if (fragmentsStack.get(i).getClass().getSimpleName().equals(fragmentSimpleName))
                    break;

                fragmentsStack.pop();
            }

        }
    }


    /**
     * Unlike clearBackStackFragments, this also removes the root, leaving the stack empty.
     */
    public void clearAllFragmentsBackStack() {
        int size = fragmentsStack.size();
        for (int i = 0; i < size; i++)
            fragmentsStack.pop();
    }


    /**
     * Found by the class-name tag that replaceFragment sets, and returned only when that fragment
     * is visible.
     */
    protected Fragment getFragmentIfShowing(String fragmentSimpleName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentSimpleName);
        if (fragment != null && fragment.isVisible())
            return fragment;
        else
            return null;
    }

    /**
     * Searches from the root upward, so the lowest matching entry wins.
     */
    public Fragment getFragmentFromBackStack(String fragmentSimpleName) {
        for (int i = 0; i < fragmentsStack.size(); i++) {
            Fragment fragment = fragmentsStack.get(i);
            if (fragment.getClass().getSimpleName().equals(fragmentSimpleName)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 0 is the root and larger indices are nearer the top.
     */
    public int getIndexOfFragment(String fragmentSimpleName) {
        for (int i = 0; i < fragmentsStack.size(); i++) {
            Fragment fragment = fragmentsStack.get(i);
            if (fragment.getClass().getSimpleName().equals(fragmentSimpleName)) {
                return i;
            }
        }
        return NO_FRAGMENT_IN_STACK;
    }


    /**
     * Returns the last replaced or pushed fragment, which is not necessarily the stack's top
     * entry.
     */
    public BaseFragment getFragmentShowing() {
        return currentFragment;
    }


    public void launchFragment(BaseFragment fragmentToPush, BaseServerRequest... baseServerRequestList) {
        // A null bundle is passed, so launch clears any arguments already on the fragment.
        launchFragment(fragmentToPush, null, new PushFragmentOption(), baseServerRequestList);
    }

    public void launchFragment(final BaseFragment fragmentToPush, final PushFragmentOption pushFragmentOption, BaseServerRequest... baseServerRequestList) {
        // Reuses the fragment's own arguments as the bundle.
        launchFragment(fragmentToPush, fragmentToPush.getArguments(), pushFragmentOption, baseServerRequestList);
    }

    /**
     * With no requests, the fragment is pushed at once. Otherwise each non-null request is queued
     * with a listener, and the push happens when the count of successes reaches the array length.
     * Example: two requests each succeed, the second success brings the count to 2 and pushes. A
     * failure does nothing, so the fragment is not pushed.
     */
    public void launchFragment(final BaseFragment fragmentToPush, Bundle bundle, final PushFragmentOption pushFragmentOption, final BaseServerRequest... serverRequest) {
        LoggingHelper.d("single_start_launchFragment", System.currentTimeMillis() + "");

        if (serverRequest.length != 0) {
            requestCounter = 0;
            // A new Bundle is made when none was given, so responses can be stored under each
            // request's unique id.
            final Bundle bundleRequest = bundle == null ? new Bundle() : bundle;
            for (int i = 0; i < serverRequest.length; i++) {
                BaseServerRequest request = serverRequest[i];
                if (request != null) {
                    request.addOnServerRequestDoneListener(new OnServerRequestDoneListener() {
                        @Override
                        public void onSuccess(String uniqueId, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                            if (pushFragmentOption.isAddResponseToBundle()) {
                                bundleRequest.putSerializable(uniqueId, baseServerRequestResponse);
                            }
                            requestCounter++;
                            if (requestCounter == serverRequest.length) {
                                LoggingHelper.d("single_end_launchFragment", System.currentTimeMillis() + "");
                                launch(fragmentToPush, bundleRequest, pushFragmentOption);
                            }
                        }

                        @Override
                        public void onFailure(String uniqueId, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

                        }
                    });
                    // Queued through the application's request manager, which calls the listener
                    // back.
                    app().getRequestManager().addToRequestQueue(serverRequest[i]);
                } else {
                    launch(fragmentToPush, bundle, pushFragmentOption);
                }
            }
        } else {
            launch(fragmentToPush, bundle, pushFragmentOption);
        }
    }

    public void launchDialog(BaseDialogFragment dialog) {
        launchDialog(dialog, null);
    }

    /**
     * Arguments are set only for a non-null bundle. The dialog is shown under the tag that
     * onBackPressed looks up, or parked until onResume when the app is in the background.
     */
    public void launchDialog(BaseDialogFragment dialog, Bundle bundle) {
        if (bundle != null) {
            dialog.setArguments(bundle);
        }

        if (BaseApplication.isAppInForeground(this)) {
            dialog.show(getFragmentManager(), "baseDialogTag");
        } else {
            dialogToRestore = dialog;
        }
    }


    private void launch(BaseFragment fragmentToPush, Bundle bundle, final PushFragmentOption pushFragmentOption) {
        // The bundle replaces any existing arguments. pushFragment then moves non-null arguments
        // into the app's fragment manager.
        fragmentToPush.setArguments(bundle);
        pushFragment(fragmentToPush, pushFragmentOption);
    }


    public FrameLayout getContainerLayout() {
        return containerLayout;
    }


    /**
     * The chooser's main target is a gallery GET_CONTENT intent, with the camera offered as an
     * extra choice. Without EXTRA_OUTPUT, the camera returns a small bitmap in the "data" extra.
     */
    public void openImageIntent() {

        // gallery intent
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // camera intent
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the chooser Intent
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Take or select a photo");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        startActivityForResult(chooserIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Camera only. The result reaches onActivityResultPictures through the shared image request
     * code.
     */
    public void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(captureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    public void setStatusBarColor(int color) {
        // color is a resource id, resolved through getColor. Nothing changes for the sentinel or
        // below Lollipop.
        if (color != BaseFragment.NO_STATUS_BAR_COLOR && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    public void disableTouching() {
        // The whole window ignores touches until enableTouching clears the flag.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableTouching() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseFragment currentFragment = getFragmentShowing();
        if (currentFragment != null) {
            currentFragment.onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onManagerRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every manager gets permission results, unlike the lifecycle forwarders, which filter
        // process managers.
        for (BaseManager baseManager : app().getManagers()) {
            baseManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Order: platform, then all managers, then the showing fragment, then this class's own
        // camera/storage handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        onManagerRequestPermissionsResult(requestCode, permissions, grantResults);

        onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_AND_STORAGE) {
            // The picker opens only when every permission was granted. Example: two permissions
            // both granted brings the count to 2 at the second one, and the chooser opens.
            int numOfGrantedPermission = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    numOfGrantedPermission++;
                    if (numOfGrantedPermission == permissions.length) {
                        createActionPickIntent();
                        return;
                    }
                }
            }
            // Counts permissions for which no rationale should be shown, such as ones denied with
            // "don't ask again". The translated alert appears only when this holds for all of
            // them; otherwise nothing more happens.
            int numOfDeniedWithDontAskMore = 0;
            for (int i = 0; i < permissionsList.size(); i++) {
                String permission = permissionsList.get(i);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    numOfDeniedWithDontAskMore++;
                    if (numOfDeniedWithDontAskMore == permissionsList.size()) {
                        String message = app().getAppManager().getTranslations().getTranslation(KEY_ACCEPT_CAMERA_AND_STORAGE_MESSAGE,
                                R.string.accept_camera_and_storage_message);
                        app().getDialogManager().showPermissionRequestAlert(message);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The gallery intent uses ACTION_PICK, limited to local content.
     */
    private void createActionPickIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);

        // camera intent writing to a temporary file
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the temporary file cannot be created, the capture intent has no EXTRA_OUTPUT and the
        // camera returns its bitmap in the "data" extra instead.
        try {
            tempPhoto = createTemporaryFile("picture", ".jpg");
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhoto));
        } catch (Exception e) {
        }

        // Create the chooser Intent
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        startActivityForResult(chooserIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Each permission is always appended to the second list, and to the first only when not yet
     * granted.
     */
    private void checkPermission(List<String> permissionsNeeded, List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
        }
        permissionsList.add(permission);

    }

    /**
     * Files go into a ".temp" directory under external storage, created when absent.
     * createTempFile inserts generated characters between prefix and suffix.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Any failure, including a missing clipboard service, shows the failure toast instead.
     */
    public void shareViaClipboard(String message) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", message);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity(), R.string.clipboard_copied, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity(), R.string.clipboard_failure, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans activities that accept plain-text ACTION_SEND and pins the intent to the first package
     * whose name contains "com.whatsapp". The text is the body and the link separated by a
     * newline. Without a match, only a toast is shown.
     */
    public void shareViaWhatsapp(String subject, String msgBody, String link) {
        boolean appExist = false;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> ri = pm.queryIntentActivities(intent, 0);
        String activityName = "";
        for (int i = 0; i < ri.size(); i++) {
            activityName = ri.get(i).activityInfo.packageName;
            int index = activityName.indexOf("com.whatsapp");
            if (index != -1) {
                intent.setPackage(activityName);
                appExist = true;
                break;
            }
        }

        if (appExist) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, msgBody + "\n" + link);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.whatsapp_failure, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * From KitKat, a plain-text ACTION_SEND goes to the default SMS app when one is set; otherwise
     * the system chooses a handler. Older versions open an "sms:" URI with the "sms_body" extra.
     * Any exception shows a toast.
     */
    public void shareViaSMS(String msgBody, String link) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, msgBody + "\n" + link);

                if (defaultSmsPackageName != null) {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(sendIntent);

            } else {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", msgBody + "\n" + link);
                startActivity(smsIntent);
            }
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.sms_share_failure), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void shareViaEmail(String chooserTitle, String subject, String msgBody, String link) {
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail apps. An exception while starting
        // it, such as no handler, shows a toast.
        testIntent.setType("message/rfc822");
        testIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        testIntent.putExtra(Intent.EXTRA_TEXT, msgBody + "\n" + link);
        try {
            startActivity(Intent.createChooser(testIntent, chooserTitle));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.share_email_failure), Toast.LENGTH_LONG).show();
        }
    }
}
