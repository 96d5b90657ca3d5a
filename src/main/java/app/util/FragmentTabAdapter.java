package app.util;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragList) {
        super(fm);
        fragments = fragList;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt whenever the data set changes
        return -2;
    }

    @Override
    public Fragment getItem(int position) {

        // Fragment shown at the given page
        return this.fragments.get(position);
    }

    @Override
    public int getCount() { return fragments.size();}

}
