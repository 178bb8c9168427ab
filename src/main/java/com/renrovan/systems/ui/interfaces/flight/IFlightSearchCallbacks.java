/*
 * Callbacks that report a chosen sort type string and a selected item position.
 */
package com.renrovan.systems.ui.interfaces.flight;

public interface IFlightSearchCallbacks {

    void onSortSelected(String sortType);
    void onItemSelection(int position);

}
