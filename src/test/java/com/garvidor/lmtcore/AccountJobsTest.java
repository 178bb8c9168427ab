package com.garvidor.lmtcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.util.Pair;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.configuration.ConfigurationModel;
import com.garvidor.lmtcore.model.configuration.rest.ConfigurationRestModel;
import com.garvidor.lmtcore.routine.account.GetAccountDetailsRoutine;
import com.garvidor.lmtcore.routine.account.LoginRoutine;
import com.garvidor.lmtcore.routine.configuration.ClientConfigurationRoutine;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountJobsTest extends BackendTestBase {

    @Test
    public void clientConfigurationKeepsPinningOff() {
        Delivery<ConfigurationRestModel> config = new Delivery<>();
        new ClientConfigurationRoutine(manager, config).run();
        Map<String, String> values = new HashMap<>();
        for (ConfigurationModel entry : config.result().getClientConfiguration()) values.put(entry.getPropertyName(), entry.getPropertyValue());
        assertEquals("false", values.get("ssl_pinning"));
        assertEquals("+1 555 0100", values.get("supportCenterPhone"));
        assertEquals("USD", config.result().getCurrencies().defaultCurrency.getCode());
    }

    @Test
    public void signedUpAccountLogsInWithItsPassword() {
        AccountDetailsModel created = signUp("secret12");
        Delivery<Pair<AccountDetailsModel, List<MembershipProgramModel>>> login = new Delivery<>();
        new LoginRoutine(manager, login, login(created.getEmail(), "secret12"), LoginRoutine.SIGN_IN_LMT).run();
        AccountDetailsModel account = login.result().first;
        assertEquals(created.getAccountId(), account.getAccountId());
        assertNotEquals(created.getUserToken(), account.getUserToken());
        assertEquals("Basic", account.getMembershipType());
        assertEquals("Club", login.result().second.get(0).getTargetMembershipType());
    }

    @Test
    public void wrongPasswordIsRefused() {
        AccountDetailsModel created = signUp("secret12");
        Delivery<Object> login = new Delivery<>();
        new LoginRoutine(manager, login, login(created.getEmail(), "secret13"), LoginRoutine.SIGN_IN_LMT).run();
        assertEquals("11160", login.error().getErrorCode());
        assertEquals("The email or password is incorrect.", login.error().getSingleLocalizedMessage());
    }

    @Test
    public void unknownSessionIsInvalid() {
        LMTCore.updateHeaderMapOnLogin("no-such-session", "Publish", "2");
        Delivery<AccountDetailsModel> details = new Delivery<>();
        new GetAccountDetailsRoutine(manager, details).run();
        assertEquals("1159", details.error().getErrorCode());
    }

    private static LMTLoginModel login(String email, String password) {
        LMTLoginModel model = new LMTLoginModel();
        model.setEmail(email);
        model.setPassword(password);
        model.setUserSettings(settings("USD"));
        return model;
    }
}
