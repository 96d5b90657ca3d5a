/*
 * Usage order: create stores the fragment manager, then the caller sets layoutRes, viewListener
 * and dimAmount, then calls show. These are plain fields, not fragment arguments, so a copy the
 * system recreates has layoutRes 0 and dismisses itself. onStart styles the window each time the
 * sheet becomes visible.
 */
package lib.sheet.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet shown at the bottom of the screen: inflates layoutRes, lets viewListener bind its views,
 * dims the screen behind it by dimAmount.
 */
public class DrawerController extends DialogFragment {

    public interface ViewBinder {
        void bindView(View view);
    }

    /**
     * Set only by create; show needs it, so an instance built with new has none.
     */
    public FragmentManager fragmentManager;
    public int layoutRes;
    /**
     * Share of dimming behind the sheet, from 0 (none) to 1 (full); applied in onStart.
     */
    public float dimAmount = 0.2f;
    public ViewBinder viewListener;

    public static DrawerController create(FragmentManager fragmentManager) {
        DrawerController controller = new DrawerController();
        controller.fragmentManager = fragmentManager;
        return controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the inflated layout is the whole sheet.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutRes == 0) {
            // Recreated by the system without its content: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(layoutRes, container, false);
        if (viewListener != null) {
            // Runs after inflation, on the same view that is returned, so bound listeners stay
            // with the shown content.
            viewListener.bindView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            // A transparent window background lets the layout's own background and shape show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width, as tall as its content, pinned to the bottom edge.
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            // Without FLAG_DIM_BEHIND the dimAmount set above has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void show() {
        // Uses the manager that create stored.
        show(fragmentManager, "DrawerController");
    }
}
