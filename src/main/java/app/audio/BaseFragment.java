/*
 * Empty Fragment subclass that AudioFragment extends, adding no behavior.
 */
package app.audio;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {}
