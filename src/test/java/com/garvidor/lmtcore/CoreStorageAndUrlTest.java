/*
 * Checks two parts of the core library under Robolectric. A string file saved by
 * SaveStringFileRoutine must load back unchanged through LoadStringFileRoutine, and a missing name
 * must give an error callback. LMTCore must build its domain and endpoint URLs from the chosen
 * environment and the api_map XML. Callbacks arrive through the main looper, so results pass
 * through an AtomicReference that await polls.
 */
package com.garvidor.lmtcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.common.LoadStringFileRoutine;
import com.garvidor.lmtcore.routine.common.SaveStringFileRoutine;
import com.renrovan.systems.lmtdeal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreStorageAndUrlTest {

    /** Favourites and recents are kept through these two routines. */
    @Test
    public void savedStringFileLoadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RoutineManager manager = new RoutineManager(app);
        manager.onCreate();
        String json = "[{\"id\":7,\"name\":\"Hôtel Ünïcode\"}]\n";
        // doInBackground runs the save on the test thread, so the file exists before the load
        // starts. The null callback means nobody is told when the save ends.
        new SaveStringFileRoutine(manager, null, new Pair<>("recents", json)).doInBackground();

        AtomicReference<Object> loaded = new AtomicReference<>();
        new LoadStringFileRoutine(manager, new IRoutineCallbacks<String>() {
            public void onDeliveredResult(int routineId, String data) { loaded.set(data); }
            public void onDeliveredError(Object data) { loaded.set(new AssertionError(data)); }
        }, "recents").run();
        assertEquals(json, await(loaded));

        // Cleared so that await waits for the second delivery instead of returning the first
        // result.
        loaded.set(null);
        new LoadStringFileRoutine(manager, new IRoutineCallbacks<String>() {
            // The prefix means a success delivery can never equal "error", even when its data is
            // null, so only the error path passes.
            public void onDeliveredResult(int routineId, String data) { loaded.set("result " + data); }
            public void onDeliveredError(Object data) { loaded.set("error"); }
        }, "missing").run();
        assertEquals("error", await(loaded));
    }

    @Test
    public void urlsComeFromTheShippedMaps() {
        Application app = RuntimeEnvironment.getApplication();
        // Order matters: init binds the application, withEnv chooses the domain, then withApiMap
        // reads the endpoint paths that getBaseUrl joins onto that domain.
        new LMTCore().init(app).withEnv(Defines.Domains.production.toString()).withApiMap(app, R.xml.api_map);
        assertEquals("https://localhost:8443/", LMTCore.getDomain());
        assertEquals("https://localhost:8443/api/v1.0/login/emailLogin", LMTCore.getBaseUrl("v1_lmt_login"));
        assertEquals("https://localhost:8443/api/v1.0/autosuggest/hotels?", LMTCore.getBaseUrl("v1_hotels_auto_suggest"));
        java.util.Set<String> sites = new java.util.HashSet<>();
        for (Defines.Domains env : Defines.Domains.values()) {
            LMTCore.updateEnv(env.toString());
            // sites.add is false on a repeat, so each environment must give its own website, and
            // each website must end in /site/.
            assertTrue(env.toString(), sites.add(LMTCore.getWebsite()) && LMTCore.getWebsite().endsWith("/site/"));
        }
        assertEquals("https://localhost:8443/site/", LMTCore.getWebsite());
    }

    static Object await(AtomicReference<Object> ref) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so posted
        // callbacks run. A result that never comes returns null and fails the assertion.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }
}
