package com.lansavel.player.pro.activities.adapters;

import androidx.f.a.h;
import androidx.f.a.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are parallel lists filled together by addFragment, so one position indexes
 * both. The page count comes from fragments.
 */
public class TabPagerAdapter extends l {

    private final List<androidx.f.a.c> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public TabPagerAdapter(h manager) {
        super(manager);
    }

    @Override
    public androidx.f.a.c a(int position) {
        return fragments.get(position);
    }

    public void addFragment(androidx.f.a.c fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
