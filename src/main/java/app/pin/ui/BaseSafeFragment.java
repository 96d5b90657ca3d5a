package app.pin.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment方法调用的安全性
 */
public abstract class BaseSafeFragment extends Fragment {
    /**
     * paused is true from k0 or i0 until the next h0 or j0. Subclasses skip fragment transactions
     * while it is set.
     */
    @Override
    public void h0() {
        super.h0();
        paused = false;
    }

    @Override
    public void j0() {
        super.j0();
        paused = false;
    }

    @Override
    public void k0() {
        super.k0();
        paused = true;
    }

    @Override
    public void i0(Bundle outState) {
        // Once the state is saved, fragment transactions are no longer safe
        paused = true;
    }

    /**
     * True only while attached and f() is non-null and not finishing.
     */
    public boolean isActive() {
        return !detached && f() != null && !f().isFinishing();
    }

    public boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void U() {
        super.U();
        detached = true;
    }

    public boolean detached;

}
