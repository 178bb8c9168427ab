/*
 * Shows the user's favourite hotels as a horizontally snapping list over a map fragment and keeps
 * the two in step. The list is filled in onPreCreate from FavoritesManager, but the adapter is
 * only built once the map reports it is ready, so refreshAdapter can fill the map and the list
 * together from the same favorites list. Snapping the list moves the map to that hotel, and a
 * change on the map scrolls the list back to it. Removals go through a confirmation dialog and
 * update the manager, the list, the adapter and the map in turn.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.hotel.FavoritesMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.ui.views.common.RecyclerViewSpaceItemDecoration;
import com.renrovan.systems.ui.views.favorites.HotelFavoritesAdapter;
import com.renrovan.systems.ui.views.favorites.HotelFavoritesRecyclerView;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseActivity
        implements IMapCoordinator, HotelFavoritesAdapter.IFavoriteCallbacks, HotelFavoritesRecyclerView.ISnapListener {

    /**
     * Index of the item last reported by onSnap, 0 until the first snap; relayoutRecycler scrolls
     * back to it after the layout changes.
     */
    public int snapPosition;

    public HotelFavoritesRecyclerView recyclerView;
    public HotelFavoritesAdapter adapter;

    public View emptyView;

    /**
     * Shared list behind the adapter and the map: refreshAdapter hands this same object to the
     * adapter, so changes made here followed by notify calls reach the rows, and indexes here are
     * adapter positions.
     */
    public List<HotelModel> favorites = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (mToolbarTitle != null) { mToolbarTitle.setText(getString(R.string.str_favorites)); }

        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty);

        addMap();

        trackScreenName(getString(R.string.screen_favorite_hotels));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The side padding depends on the screen width, so the item decorations are rebuilt
        // whenever the configuration changes.
        relayoutRecycler();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_favorites, menu);

        // The clear-all action only shows while there are favorites; supportInvalidateOptionsMenu
        // after a removal rebuilds the menu so this check runs again.
        menu.findItem(R.id.action_clear_all).setVisible(!favorites.isEmpty());

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_all) {
            if (!favorites.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.str_remove_all_from_favorites_prompt));
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the manager first, then the local list and the adapter, so
                        // onResume later finds matching counts and does not reload.
                        FavoritesManager.getInstance().clearFavorites();
                        favorites.clear();
                        adapter.notifyDataSetChanged();

                        showEmptyView();

                        if (getMap() != null) { getMap().clearMap(); }
                        // On tablets the list is re-laid out so the padding and scroll position
                        // are computed again for the empty list.
                        if (LMTApplication.isTablet()) { relayoutRecycler(); }

                        supportInvalidateOptionsMenu();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do Nothing
                    }
                });

                AlertDialog dialog = builder.create();
                // The title feature has to be requested before the dialog is shown.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // AlertDialog only creates its buttons once shown, so they are coloured in the
                // show listener rather than straight after create.
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        AlertDialog alertDialog = (AlertDialog) dialogInterface;
                        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnPositive.setTextColor(Display.getColor(FavoritesActivity.this, R.color.colorMain));
                        btnNegative.setTextColor(Display.getColor(FavoritesActivity.this, R.color.colorMain));
                    }
                });

                dialog.show();
            }
        }

        // Falls through to super for every item, including the home button enabled in
        // initViewModel.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // Each manager entry is added through cloneEntity, in the order the manager's map returns
        // its values.
        List<HotelModel> currentFavorites = new ArrayList<>(FavoritesManager.getInstance().getHotelFavorites().values());
        if (!currentFavorites.isEmpty()) {
            for (HotelModel model : currentFavorites) {
                favorites.add(model.cloneEntity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before Lollipop the map view is forced to redraw when the screen resumes.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (getMap() != null && getMap().getView() != null) { getMap().getView().invalidate(); }
        }

        if (adapter != null) {
            List<HotelModel> currentFavorites = new ArrayList<>(FavoritesManager.getInstance().getHotelFavorites().values());
            // Only a change in the number of favorites, for example one removed on the details
            // screen, triggers a reload; the list is then replaced from the manager and the
            // adapter rebuilt.
            if (adapter.getItemCount() != currentFavorites.size()) {
                this.favorites.clear();
                this.favorites.addAll(currentFavorites);

                refreshAdapter();
            }
        }
    }

    // Favorite callbacks
    @Override public void onFavoriteRemoved(final int position) {
        // The hotel is read now, while position still matches the list the user tapped.
        final HotelModel model = favorites.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_remove_selected_favorite_prompt));
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The hotel is taken when the dialog opens and its current index is looked up
                // when Okay is pressed, since the list may have changed meanwhile.
                final int index = favorites.indexOf(model);
                if (index < 0) { return; }
                FavoritesManager.getInstance().removeFromFavorites(model);

                FavoritesActivity.this.favorites.remove(model);
                FavoritesActivity.this.adapter.notifyItemRemoved(index);
                // Rebinds every remaining row from 0 so positions held by the rows match the
                // shortened list.
                FavoritesActivity.this.adapter.notifyItemRangeChanged(0, FavoritesActivity.this.adapter.getDataSet().size());

                if (FavoritesActivity.this.getMap() != null) {
                    // The second argument tells the map whether this was the last favourite.
                    FavoritesActivity.this.getMap().onFavoriteRemoved(model.getId(), FavoritesActivity.this.favorites.isEmpty());
                }

                // A snap re-evaluation is scheduled 1500 ms later, after the removal has been
                // applied to the list.
                FavoritesActivity.this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LMTApplication.isTablet()) {
                            FavoritesActivity.this.recyclerView.evaluateSnap(FavoritesActivity.this.recyclerView, false);
                        } else {
                            FavoritesActivity.this.recyclerView.evaluateSnap(FavoritesActivity.this.recyclerView, false);
                        }
                    }
                }, 1500);

                supportInvalidateOptionsMenu();

                if (FavoritesActivity.this.favorites.isEmpty()) {
                    FavoritesActivity.this.showEmptyView();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do Nothing
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnPositive.setTextColor(Display.getColor(FavoritesActivity.this, R.color.colorMain));
                btnNegative.setTextColor(Display.getColor(FavoritesActivity.this, R.color.colorMain));
            }
        });

        dialog.show();
    }

    @Override public void onFavoriteSelected(HotelModel model) {
        // Details open with an empty set of search parameters next to the chosen hotel, under the
        // keys PARAMETERS and MODEL.
        HotelSearchParamsModel parameters = new HotelSearchParamsModel();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAMETERS", parameters);
        bundle.putParcelable("MODEL", model);

        ActivityPresenter.presentNewHotelDetailsActivity(this, bundle);
    }

    // IMapCoordinator callbacks
    @Override public void onMapReadyCallback() {
        // Refresh the list later on the handler rather than directly in this callback
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list is first built here, after the map exists, because refreshAdapter also
                // fills the map through getMap.
                refreshAdapter();
            }
        });
    }
    @Override public void onMapClick() { }
    @Override public void onMapBoundsChange() { }

    @Override
    public void onSnap(int positionSnap) {
        // Stored so relayoutRecycler can restore the same item after a rotation.
        this.snapPosition = positionSnap;

        if (getMap() != null) {
            // positionSnap is used as an index into favorites, so it must be a current adapter
            // position.
            getMap().animateToMarker(favorites.get(positionSnap));
        }
    }

    // Scroll the list to the hotel with the given id
    @Override
    public void updateMapItemOnChange(String hotelId) {
        // If no favourite has the given id, position stays 0 and the list scrolls to the first
        // hotel.
        int position = 0;
        if (recyclerView != null) {
            for (int i = 0; i < favorites.size(); i++) {
                if (hotelId.equals(favorites.get(i).getId())) {
                    position = i;
                    break;
                }
            }

            // Target offset is position times item width minus the list's recorded allPixels, e.g.
            // position 3, width 500 and allPixels 1200 give scrollBy(300).
            int itemPixels = (int) (position * recyclerView.getItemWidth());
            float scrollUnits = itemPixels - recyclerView.getAllPixels();
            recyclerView.scrollBy((int) scrollUnits, 0);
            recyclerView.evaluateSnap(recyclerView, false);
        }
    }

    /* INTERNAL BEHAVIOR */
    public final void addMap() {
        FavoritesMapFragment mapFragment = FavoritesMapFragment.newInstance();
        mapFragment.setMapCoordinator(this);

        // The fragment is added under a fixed tag, which getMap uses to find it again;
        // commitAllowingStateLoss lets the add go through even if state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.map_frame, mapFragment, FavoritesMapFragment.getFragmentTag())
                .commitAllowingStateLoss();
    }

    public final FavoritesMapFragment getMap() {
        // Returns null until the fragment has been added, which is why each caller checks for
        // null.
        return ((FavoritesMapFragment) getSupportFragmentManager().findFragmentByTag(FavoritesMapFragment.getFragmentTag()));
    }

    public final void refreshAdapter() {
        // The snap listener is set in both branches, even when the list is empty.
        recyclerView.setSnapListener(this);
        if (!favorites.isEmpty()) {
            adapter = new HotelFavoritesAdapter(favorites);
            adapter.setFavoriteCallbacks(this);

            recyclerView.setHasFixedSize(true);
            // A new adapter starts at the first item, so the list's recorded scroll offset is
            // reset to 0.
            recyclerView.setAllPixels(0);

            if (getMap() != null) { getMap().populateMap(favorites); }

            // The listener removes itself on its first call, so the snap is evaluated only once,
            // after the new adapter's first layout.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (LMTApplication.isTablet()) {
                        recyclerView.evaluateSnap(recyclerView, true);
                    } else {
                        recyclerView.evaluateSnap(recyclerView, true);
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            // An existing adapter means the list just became empty, so the same clean-up as
            // clear-all runs; on the first build with no favorites, only the empty view is shown.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                showEmptyView();

                if (getMap() != null) { getMap().clearMap(); }
                if (LMTApplication.isTablet()) { relayoutRecycler(); }

                supportInvalidateOptionsMenu();
            }
            showEmptyView();
        }
    }

    public final void relayoutRecycler() {
        // The previous padding is kept to work out how far the offset moves under the new padding.
        float padding = recyclerView.getPadding();
        // First, remove existing decorations
        recyclerView.removeItemDecoration(recyclerView.getItemDecoration());

        // Next, get the padding decoration
        android.view.Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float hotelItemWidth = getResources().getDimension(R.dimen.item_hotel_width);

        // Padding centres one item on screen, e.g. a 1080 px wide display with 600 px items gives
        // (1080 - 600) / 2 = 240 px on each end.
        float padd = (size.x - (hotelItemWidth))/2;

        // The recorded offset is shifted by the change in padding, e.g. from 200 to 240 adds 40.
        recyclerView.setAllPixelsOffset(padd - padding);

        // HORIZONTAL_FIRST_LAST_ONLY adds the space before the first and after the last item only,
        // so either end item can still be centred.
        RecyclerViewSpaceItemDecoration paddingDecoration = new RecyclerViewSpaceItemDecoration((int)padd, true,
                RecyclerViewSpaceItemDecoration.SpacePosition.HORIZONTAL_FIRST_LAST_ONLY);
        recyclerView.setItemDecoration(paddingDecoration);
        // The decoration is stored on the list as well as added, so the next relayout can remove
        // this exact instance.
        recyclerView.addItemDecoration(paddingDecoration);
        recyclerView.setPadding(padd);

        // Scrolls back to the remembered snapPosition with the same offset arithmetic as
        // updateMapItemOnChange, e.g. item 2 at width 600 with allPixels 0 scrolls by 1200.
        int itemPixels = (int) (snapPosition * recyclerView.getItemWidth());
        float scrollUnits = itemPixels - recyclerView.getAllPixels();
        recyclerView.scrollBy((int) scrollUnits, 0);
        recyclerView.evaluateSnap(recyclerView, false);
    }

    public final void showEmptyView() { emptyView.setVisibility(View.VISIBLE); }
}
