package com.renrovan.systems.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.account.LoginRoutine;
import com.renrovan.systems.AppTestBase;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.account.AccountStateUpdater;

import org.junit.Before;

import java.util.concurrent.atomic.AtomicReference;

/** Signs a fresh account up as the app's sign-up screens do (LoginRoutine, then AccountStateUpdater). */
abstract class HomeTestBase extends AppTestBase {

    /** Static singletons outlive a test in Robolectric's sandbox: start logged out. */
    @Before
    public void loggedOut() {
        AccountManager.voidInstance();
        LMTCore.updateHeaderMapOnLogOut();
    }

    /** The activity the given one started next, started itself (takes the intent once). */
    static <T extends Activity> T opened(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null ? next[0] : (next[0] = shadowOf(from).getNextStartedActivity()));
        return launch(next[0]);
    }

    String email;

    /** A fresh account (the stand-in is shared by the JVM's tests), logged in as the app does after sign-up. */
    AccountDetailsModel signUp(String firstName) {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail(email = "home" + System.nanoTime() + "@example.com");
        model.setPassword("travel123");
        PersonalDetailsModel person = new PersonalDetailsModel();
        person.setFirstName(firstName);
        person.setLastName("Home");
        model.setPersonalDetails(person);
        AccountDetailsModel account = login(model, LoginRoutine.SIGN_UP_LMT);
        new AccountStateUpdater().updateAccountManagerOnLogIn(app, account, AccountManager.LoginMethod.Email)
                .updateConfigurations(app, account.getCurrencies(), account.getLocales(), account.getConfigurations());
        return account;
    }

    /** The account as the stand-in holds it now (a new session of the signed-up account). */
    AccountDetailsModel signIn() {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail(email);
        model.setPassword("travel123");
        model.setUserSettings(null); // keeps the stand-in's settings (a sign-in sends the device's)
        return login(model, LoginRoutine.SIGN_IN_LMT);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private AccountDetailsModel login(LMTLoginModel model, int type) {
        AtomicReference<Object> out = new AtomicReference<>();
        RoutineManager routines = new RoutineManager(app);
        routines.onCreate();
        new LoginRoutine(routines, new IRoutineCallbacks() {
            public void onDeliveredResult(int id, Object data) { out.set(data); }
            public void onDeliveredError(Object data) { out.set(new AssertionError("sign-up failed: " + data)); }
        }, model, type).run();
        Object result = await(out::get);
        if (result instanceof AssertionError) throw (AssertionError) result;
        return ((Pair<AccountDetailsModel, ?>) result).first;
    }
}
