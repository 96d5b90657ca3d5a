package app.pin.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment方法调用的安全性
 */
public abstract class BaseSafeFragment extends Fragment {
    /**
     * paused is true from onStop or onSaveInstanceState until the next onResume or onStart. Subclasses skip fragment transactions
     * while it is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Once the state is saved, fragment transactions are no longer safe
        paused = true;
    }

    /**
     * True only while attached and getActivity() is non-null and not finishing.
     */
    public boolean isActive() {
        return !detached && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    public boolean detached;

}
