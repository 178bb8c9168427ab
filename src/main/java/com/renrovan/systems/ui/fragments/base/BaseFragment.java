package com.renrovan.systems.ui.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovan.systems.ui.activities.base.BaseActivity;

/**
 * Subclasses supply the layout through getLayoutId and wire their views in initViewModel.
 * initViewModel runs from onViewCreated, after inflation.
 */
public abstract class BaseFragment extends Fragment implements BaseActivity.OnBackPressedListener
{

    /**
     * References the current activity in memory
     *
     * @return: retrieves the current activity
     */
    public BaseActivity getBaseViewModel()
    {
        // This throws ClassCastException if the host is not a BaseActivity. It returns null while
        // the fragment is detached.
        return (BaseActivity) getActivity();
    }

    /**
     * @return: retrieves the layout identification id which is going to be used as the main layout. It
     * references the visible view.
     */
    public abstract int getLayoutId();

    /**
     * Responsible to define the fragments initialization including data assignment and references.
     *
     * @param view: the main layout view.
     */
    public abstract void initViewModel(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself. Attaching here too would give the view a second parent.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViewModel(view);
    }
}
