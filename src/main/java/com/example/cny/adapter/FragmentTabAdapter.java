/*
 * Keeps one fragment of a fixed list visible in a container view, using the activity's support
 * fragment manager. The constructor adds the first fragment. Each later switch builds one
 * transaction that shows or adds the chosen fragment and hides every other fragment already added.
 * It commits that transaction and only then passes the new index to the optional listener.
 */
package com.example.cny.adapter;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Switches the tab fragments inside one container. Fragments are added on first use and then only
 * shown or hidden, so each keeps its state.
 */
public class FragmentTabAdapter {
    private final FragmentActivity fragmentActivity;
    private final List<Fragment> fragments;
    private final int fragmentContentId;
    private OnTabChangeListener onTabChangeListener;

    /**
     * Shows fragment 0 at once without notifying, since no listener can be set yet.
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, @IdRes int fragmentContentId) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // An empty list throws IndexOutOfBoundsException here, so the list must hold at least one
        // fragment.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
    }

    public void setCurrentFragment(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Fragments never added are skipped, so hide only reaches fragments the manager already
        // holds. An index outside 0 to size-1 matches no fragment, so every added fragment is
        // hidden and the listener still receives that index.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(fragmentContentId, fragment);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // commit() schedules the transaction rather than running it at once, so the listener may
        // be called before the screen changes.
        ft.commit();
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(index);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public interface OnTabChangeListener {
        void onTabChange(int index);
    }
}
