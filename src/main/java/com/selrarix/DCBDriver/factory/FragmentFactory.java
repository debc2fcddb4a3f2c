/*
 * Hands out the fragment for each of the four tab positions, creating it on first request and
 * caching it in a static map, so every later call from any caller gets the same instance for the
 * rest of the process.
 */
package com.selrarix.DCBDriver.factory;

import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.fragment.counts.CountsFragment;
import com.selrarix.DCBDriver.fragment.home.HomeFragment;
import com.selrarix.DCBDriver.fragment.mine.MineFragment;
import com.selrarix.DCBDriver.fragment.task.TaskFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_TASK = 1;
    public static final int FRAGMENT_Counts = 2;
    public static final int FRAGMENT_MINE = 3;
    public static final int MAX_FRAGMENT_COUNT = 4;

    private static Map<Integer, BaseFragment> sFragmentMap = new HashMap<>();

    /**
     * Example: the first getFragment(2) builds a CountsFragment and stores it under key 2; the
     * next call finds the key and returns that object. A position outside 0 to 3 matches no case,
     * so null is stored under it and returned on every later call as well.
     */
    public static BaseFragment getFragment(int position){
        BaseFragment baseFragment = null;
        if (sFragmentMap.containsKey(position))
            baseFragment = sFragmentMap.get(position);
        else{
            switch (position){
                case FRAGMENT_HOME:
                    baseFragment = new HomeFragment();
                    break;
                case FRAGMENT_TASK:
                    baseFragment = new TaskFragment();
                    break;
                case FRAGMENT_Counts:
                    baseFragment = new CountsFragment();
                    break;
                case FRAGMENT_MINE:
                    baseFragment = new MineFragment();
                    break;
            }
            sFragmentMap.put(position, baseFragment);
        }
        return baseFragment;
    }

}
