/*
 * Shows a list of hotel auto-suggest results driven by an AutoSuggestTextView that the host passes
 * in through setSearchEditText. Each non-empty text change goes to the
 * HotelAutoSuggestRecyclerAdapter for filtering and scrolls the list back to the top, and clearing
 * the text tells the adapter to clear. The host activity must be both a BaseActivity and an
 * IAutoSuggestCallbacks, because initViewModel casts it to each when it builds the adapter.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.base.BaseFragment;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;
import com.renrovan.systems.ui.views.common.AutoSuggestRecyclerView;
import com.renrovan.systems.ui.views.common.AutoSuggestTextView;
import com.renrovan.systems.ui.views.hotel.HotelAutoSuggestRecyclerAdapter;
import com.renrovan.systems.ui.views.hotel.HotelAutoSuggestRecyclerDecorator;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.Keyboard;

public class HotelAutoSuggestFragment extends BaseFragment implements AutoSuggestTextView.ITextCallbacks
{
    /**
     * Set only through setSearchEditText, which registers this fragment as the field's text
     * callback.
     */
    public AutoSuggestTextView searchEditText;

    public HotelAutoSuggestRecyclerAdapter adapter;
    public AutoSuggestRecyclerView recyclerView;

    public Keyboard keyboard = new Keyboard();

    public HotelAutoSuggestFragment()
    {
    }

    public static HotelAutoSuggestFragment newInstance(Bundle extras)
    {
        HotelAutoSuggestFragment fragment = new HotelAutoSuggestFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    /**
     * The tag is a fixed string rather than the class name, so lookups have to use this method.
     */
    public static String getFragmentTag()
    {
        return "ViewModelAutoSuggestFragment";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_autosuggest_results;
    }

    /**
     * Sets up a vertical list with a line decorator between items; the adapter receives the
     * activity as its suggestion callbacks along with the activity's handler.
     */
    @Override
    public void initViewModel(View view)
    {
        recyclerView = (AutoSuggestRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        RecyclerView.ItemDecoration  itemDecoration = new HotelAutoSuggestRecyclerDecorator(Display.getDrawable(view.getContext(), R.drawable.shape_line_decorator));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new HotelAutoSuggestRecyclerAdapter((IAutoSuggestCallbacks) getActivity(), ((BaseActivity) getActivity()).getHandler());

        recyclerView.setAdapter(adapter);
    }

    //region Lifecycle

    @Override
    public void onBackPressed()
    {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // Without a transition animation there is no resource to load, so the default applies.
        if(nextAnim == 0)
        {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        // Once the enter or exit animation ends, the activity window is switched to resize for the
        // soft keyboard.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        return animation;
    }

    //endregion

    //region User Actions

    public void setSearchEditText(AutoSuggestTextView editText)
    {
        // Registers this fragment for the field's text events, then opens the keyboard on it.
        searchEditText = editText;
        searchEditText.init(this);

        keyboard.showKeyboard(searchEditText);
    }

    //endregion

    //region Interface Implementations


    @Override
    public void onQueryTextChange(String query)
    {
        // Null or empty queries leave the current results unchanged; clearing is handled by
        // onTextCleared.
        if(Objects.stringIsNullOrEmpty(query))
        {
            return;
        }

        adapter.performFiltering(query);
        // New results may be shorter than the old scroll position, so the list returns to the
        // first item.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onTextCleared()
    {
        // The adapter exists only after initViewModel has run, so a clear that comes earlier does
        // nothing.
        if(adapter != null)
        {
            adapter.onCleared();
        }
    }

    //endregion
}
