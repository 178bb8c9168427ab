package com.renrovan.systems.ui.interfaces;

/**
 * Lets a map fragment tell its host about the map: when it is ready, when it is tapped or moved,
 * and when a marker's item (by id) should be brought into view.
 */
public interface IMapCoordinator {

    void onMapReadyCallback();

    void onMapClick();

    void onMapBoundsChange();

    void updateMapItemOnChange(String id);

}
