/*
 * Acts as a tab container that stacks fragments in its own child fragment manager. Its view is a
 * plain FrameLayout with a generated id. On first creation it puts the fragment FragmentFactory
 * gives for its position into that layout. goForward then replaces the shown fragment and records
 * the change on the back stack, and goBack pops it.
 */
package com.selrarix.DCBDriver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.factory.FragmentFactory;

/**
 * 每个底部标签的容器:在自己的子FragmentManager里叠放BaseFragment,goForward压栈,goBack出栈
 */
public class EmptyFragment extends Fragment {

    private static final String KEY_POSITION = "position";

    private int mContainerId;

    /**
     * The position travels in the arguments bundle, so onActivityCreated can read it back when
     * asking FragmentFactory for the first page.
     */
    public static EmptyFragment newInstance(int position) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        mContainerId = View.generateViewId();
        layout.setId(mContainerId);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add is skipped when the container already holds a fragment, so the first page isn't
        // stacked twice.
        if (getChildFragmentManager().findFragmentById(mContainerId) == null) {
            BaseFragment first = FragmentFactory.getFragment(getArguments().getInt(KEY_POSITION));
            getChildFragmentManager().beginTransaction().add(mContainerId, first).commit();
        }
    }

    public void goBack() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Each call adds one back-stack entry, which one goBack call undoes; the fragment goes into
     * whatever container id the caller passes.
     */
    public void goForward(int containerResId, BaseFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(containerResId, fragment)
                .addToBackStack(null)
                .commit();
    }
}
