/*
 * Hosts a dialog's content inside a bottom sheet in a CoordinatorLayout that uses
 * BottomSheetBehaviorNoDrag. Every setContentView call wraps the content through
 * wrapInBottomSheet, which attaches a fresh behavior, makes it hideable only when mCancelable is
 * set, and wires the touch_outside area to cancel the dialog. mCancelable starts false, so by
 * default the sheet cannot be hidden and outside taps do nothing. The callback dismisses the
 * dialog once the sheet reaches STATE_HIDDEN.
 */
package il.co.calrivia.nbnomenclature_version_2_0.custom_views.bottom_sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import il.co.calrivia.nbnomenclature_version_2_0.R;

public class BottomSheetNoDragDialog extends AppCompatDialog {
    private BottomSheetBehaviorNoDrag<FrameLayout> mBehavior;
    /**
     * Gates both hiding the sheet and cancelling on an outside tap; hideability reads it only when
     * the content is wrapped.
     */
    boolean mCancelable = false;
    private boolean mCanceledOnTouchOutside = false;
    /**
     * Becomes true once mCanceledOnTouchOutside holds its final value, so the theme is not read
     * again.
     */
    private boolean mCanceledOnTouchOutsideSet;
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                BottomSheetNoDragDialog.this.dismiss();
            }

        }

        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public BottomSheetNoDragDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BottomSheetNoDragDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, getThemeResId(context, theme));
        // It must be requested before any content is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BottomSheetNoDragDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mCancelable = cancelable;
    }



    /**
     * Only a themeId of 0 is replaced, first by the context theme's bottomSheetDialogTheme, or
     * else by the design library's light bottom sheet dialog style.
     */
    private static int getThemeResId(@NonNull Context context, int themeId) {
        if(themeId == 0) {
            TypedValue outValue = new TypedValue();
            if(context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }

        return themeId;
    }

    /**
     * Changes only the flag and returns its argument. A sheet that is already wrapped keeps its
     * hideable setting, while the touch_outside check reads the new value on the next tap.
     */
    public boolean setIsCancelable(boolean isCancelable){
        this.mCancelable = isCancelable;

        return isCancelable;
    }

    public void setContentView(int layoutResId) {
        super.setContentView(this.wrapInBottomSheet(layoutResId, null, null));
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen window lets touch_outside cover everything around the sheet.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setContentView(View view) {
        super.setContentView(this.wrapInBottomSheet(0, view, null));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(this.wrapInBottomSheet(0, view, params));
    }

    /**
     * Only the base dialog's flag changes; mCancelable, which gates hiding and outside taps here,
     * is set through setIsCancelable.
     */
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);

    }

    /**
     * The base dialog always gets false and the cached outside-tap value is fixed at false, so
     * after any call here shouldWindowCloseOnTouchOutside returns false; passing true only turns
     * on mCancelable.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
        if(cancel && !this.mCancelable) {
            this.mCancelable = true;
        }

        this.mCanceledOnTouchOutside = false;
        this.mCanceledOnTouchOutsideSet = true;
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        CoordinatorLayout container = (CoordinatorLayout)View.inflate(this.getContext(), R.layout.bottom_sheet_coordinator, null);
        // A layout id is inflated only when no view is given. The container supplies the layout
        // params, but the view is not attached until it is added to the sheet below.
        if(layoutResId != 0 && view == null) {
            view = this.getLayoutInflater().inflate(layoutResId, container, false);
        }

        FrameLayout bottomSheet = (FrameLayout)container.findViewById(R.id.design_bottom_sheet);
        // Each wrap replaces mBehavior with the behavior declared on the new sheet.
        this.mBehavior = BottomSheetBehaviorNoDrag.from(bottomSheet);
        this.mBehavior.setBottomSheetCallback(this.mBottomSheetCallback);
        this.mBehavior.setHideable(this.mCancelable);
        if(params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }


        container.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All three must hold: the dialog is cancelable, still showing, and set to close
                // on an outside touch.
                if(BottomSheetNoDragDialog.this.mCancelable && BottomSheetNoDragDialog.this.isShowing() && BottomSheetNoDragDialog.this.shouldWindowCloseOnTouchOutside()) {
                    BottomSheetNoDragDialog.this.cancel();
                }
            }
        });
        return container;
    }

    /**
     * Resolves the value lazily on first use: below Honeycomb it is false, otherwise it is the
     * theme's windowCloseOnTouchOutside attribute, defaulting to false. Later calls return the
     * cached result.
     */
    boolean shouldWindowCloseOnTouchOutside() {
        if(!this.mCanceledOnTouchOutsideSet) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                this.mCanceledOnTouchOutside = false;
            } else {
                TypedArray typedArray = this.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                this.mCanceledOnTouchOutside = typedArray.getBoolean(0, false);
                typedArray.recycle();
            }

            this.mCanceledOnTouchOutsideSet = true;
        }

        return this.mCanceledOnTouchOutside;
    }
}
