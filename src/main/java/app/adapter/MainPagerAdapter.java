package app.adapter;

import androidx.fragment.app.Fragment;

import c.m.a.h_2;
import c.m.a.o;

import java.util.List;

/**
 * The page count is the size of the fragments list.
 */
public class MainPagerAdapter extends o {

    public List<Fragment> fragments;

    public MainPagerAdapter(h_2 fragmentManager, List<Fragment> list) {
        super(fragmentManager);
        this.fragments = list;
    }

    @Override
    public int a() {
        return this.fragments.size();
    }
}
