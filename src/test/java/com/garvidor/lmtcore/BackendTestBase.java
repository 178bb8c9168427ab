package com.garvidor.lmtcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.PersonalDetailsModel;
import com.garvidor.lmtcore.model.account.UserSettingsModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationCurrencyItemModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.account.LoginRoutine;
import com.renrovan.systems.lmtdeal.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.UUID;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/** Starts the backend stand-in in this JVM and the core as LMTBrandApplication.initCore does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class BackendTestBase {

    protected Application app;
    protected RoutineManager manager;

    @Before
    public void startCore() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        new LMTCore().init(app)
                .withEnv(Defines.Domains.production.toString())
                .withApiMap(app, R.xml.api_map)
                .withBrandId("1")
                .withUserTypeId(LMTCore.getDefaultUserTypeId())
                .andUserAgent("LMT Deal/1.0/robolectric");
        manager = new RoutineManager(app);
        manager.onCreate();
    }

    @After
    public void declinePayments() {
        Backend.acceptPayments(false);
    }

    /** Runs the main looper until the value comes (Volley and Rx deliver from their own threads). */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("nothing delivered", value.get());
        return value.get();
    }

    /** The callbacks a routine delivers to. */
    protected static class Delivery<T> implements IRoutineCallbacks<T> {
        private volatile Object value;
        private volatile boolean failed;

        public void onDeliveredResult(int routineId, T data) {
            value = data;
        }

        public void onDeliveredError(Object data) {
            failed = true;
            value = data;
        }

        @SuppressWarnings("unchecked")
        public T result() {
            await(() -> value);
            assertTrue("error: " + (value instanceof LMTRestError ? ((LMTRestError) value).getSingleLocalizedMessage() : value), !failed);
            return (T) value;
        }

        public LMTRestError error() {
            await(() -> value);
            assertTrue("expected an error, got " + value, failed);
            return (LMTRestError) value;
        }
    }

    /** Catches what a stream posts on the Otto bus. */
    protected static class Events {
        private volatile EventBusPostModel event;

        @Subscribe
        public void on(EventBusPostModel posted) {
            event = posted;
        }

        public EventBusPostModel await(String action) {
            EventBusPostModel e = BackendTestBase.await(() -> event);
            assertEquals(action, e.getActionName());
            return e;
        }
    }

    static UserSettingsModel settings(String currency) {
        UserSettingsModel settings = new UserSettingsModel();
        ConfigurationCurrencyItemModel cur = new ConfigurationCurrencyItemModel();
        cur.setCode(currency);
        settings.setUserCurrency(cur);
        settings.setCurrency(currency);
        settings.setDistanceUnit("km");
        return settings;
    }

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** Signs up a new account through LoginRoutine and puts its session in the headers, as LoginActivity does. */
    protected AccountDetailsModel signUp(String password) {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail("traveller-" + UUID.randomUUID() + "@example.com");
        model.setPassword(password);
        PersonalDetailsModel person = new PersonalDetailsModel();
        person.setFirstName("Ada");
        person.setLastName("Lind");
        model.setPersonalDetails(person);
        model.setUserSettings(settings("USD"));
        Delivery<Pair<AccountDetailsModel, ?>> signed = new Delivery<>();
        new LoginRoutine(manager, signed, model, LoginRoutine.SIGN_UP_LMT).run();
        AccountDetailsModel account = signed.result().first;
        LMTCore.updateHeaderMapOnLogin(account.getUserToken(), "Publish", String.valueOf(account.getUserTypeId()));
        return account;
    }

    /** Plays the card-entry page's part: posts the card to the page the mpiUrl names; answers what the page posts back. */
    static String enterCard(String mpiUrl, String number) throws Exception {
        URL url = new URL(mpiUrl);
        String session = url.getQuery().substring(url.getQuery().indexOf('=') + 1);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url, url.getPath()).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("session=" + session + "&number=" + number + "&expiry=12/39&cvv=123&holder=Ada+Lind").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }
}
