/*
 * Keeps an in-memory map of favourite hotels keyed by hotel id and mirrors it to the JSON file
 * "c_h_fav.fl". Add, remove and clear are synchronized on the instance. Each one changes the map
 * and then queues a save on fileThread. loadFavorites queues a read on the same executor, so loads
 * and saves run in the order they were queued. The map stays null until the first add or until a
 * load completes, so contains returns false and getHotelFavorites returns null before then.
 */
package com.renrovan.systems.system;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Files;
import com.renrovan.systems.LMTApplication;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class that handles Favorites
 */
public class FavoritesManager {

    /**
     * Created when the class loads; getInstance hands out this one object.
     */
    public static FavoritesManager instance = new FavoritesManager();
    public Map<String, HotelModel> favorites;
    /**
     * Saves and loads run one at a time, in the order they are asked for, so the file ends with
     * the last change and a load never reads a save half written.
     */
    public static final ExecutorService fileThread = Executors.newSingleThreadExecutor();

    public static FavoritesManager getInstance() {
        return instance;
    }

    /**
     * Creates the map on first use. A hotel whose id is already stored keeps its first model and
     * is not replaced, but a save is queued even then.
     */
    public synchronized void addToFavorites(HotelModel model) {
        if (favorites == null) {
            favorites = new LinkedHashMap<>();
        }

        if (!favorites.containsKey(model.getId())) {
            favorites.put(model.getId(), model);
        }

        saveFavorites();
    }

    public synchronized void clearFavorites() {
        if (favorites == null) {
            return;
        }
        favorites.clear();
        saveFavorites();
    }

    /**
     * Matches by id only, so a different model object with the same id counts as contained.
     */
    public boolean contains(HotelModel model) {
        if (favorites == null) {
            return false;
        }

        if (favorites.isEmpty()) {
            return false;
        }

        if (favorites.containsKey(model.getId())) {
            return true;
        }

        return false;
    }

    public Map<String, HotelModel> getHotelFavorites() {
        return favorites;
    }

    public void loadFavorites() {
        fileThread.execute(new Runnable() {
            public void run() {

                Files files = new Files();
                String favJson = files.loadJsonFromFile(LMTApplication.getContext(), "c_h_fav.fl");

                Type type = new TypeToken<Map<String, HotelModel>>() {}.getType();
                // Gson returns null for null or empty JSON text, and that case becomes an empty
                // map here.
                Map<String, HotelModel> loaded = new Gson().fromJson(favJson, type);

                if (loaded == null) {
                    loaded = new LinkedHashMap<>();
                }

                // Holds the lock the mutators use, so no add or remove can run during the merge.
                // For example, file {A, B} plus C added earlier gives A, B, C.
                synchronized (FavoritesManager.this) {
                    // Hotels added before the load finished are kept after those read from the file.
                    if (favorites != null) {
                        for (Map.Entry<String, HotelModel> entry : favorites.entrySet()) {
                            if (!loaded.containsKey(entry.getKey())) {
                                loaded.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    favorites = loaded;
                }
            }
        });
    }

    public synchronized void removeFromFavorites(HotelModel model) {
        if (favorites == null) {
            return;
        }

        if (favorites.containsKey(model.getId())) {
            favorites.remove(model.getId());
        }

        saveFavorites();
    }

    /**
     * Serializes when the task runs, not when it is queued, so each queued save writes the map as
     * it is at that moment. Nothing is written while the application context is null.
     */
    public void saveFavorites() {
        fileThread.execute(new Runnable() {
            public void run() {
                String favJson;
                synchronized (FavoritesManager.this) {
                    favJson = new Gson().toJson(favorites);
                }
                Files files = new Files();

                if (LMTApplication.getContext() != null) {
                    files.saveJsonToFile(LMTApplication.getContext(), favJson, "c_h_fav.fl");
                }
            }
        });
    }

}
