package app.util;

import androidx.fragment.app.Fragment;

import b.n.a.j_2;
import b.n.a.r;

import java.util.ArrayList;

public class FragmentTabAdapter extends r {

    public ArrayList<Fragment> fragments;

    public FragmentTabAdapter(j_2 fm, ArrayList<Fragment> fragList) {
        super(fm);
        fragments = fragList;
    }

    @Override
    public int d(Object object) {
        // POSITION_NONE: pages are rebuilt whenever the data set changes
        return -2;
    }

    @Override
    public Fragment l(int position) {

        // Fragment shown at the given page
        return this.fragments.get(position);
    }

    @Override
    public int c() { return fragments.size();}

}
