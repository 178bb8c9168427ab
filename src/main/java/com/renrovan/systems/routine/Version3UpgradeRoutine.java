package com.renrovan.systems.routine;

import com.garvidor.lmtcore.model.account.LMTLoginModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.utils.Prefs;

/**
 * Runs on the first launch after an install or an upgrade from version 3. Version 3 kept the
 * signed-in user's email and password in the user prefs; they are taken out (once) and delivered
 * as an email login, so the user stays signed in. Delivers null when there is nothing to migrate.
 */
public class Version3UpgradeRoutine extends Routine<Void, LMTLoginModel> {

    private static final String PREF_V3_EMAIL = "pref_user_email";
    private static final String PREF_V3_PASSWORD = "pref_user_password";

    public Version3UpgradeRoutine(RoutineManager manager, IRoutineCallbacks callbacks) {
        super(manager, callbacks);
    }

    @Override
    public void doInBackground() {
        Prefs prefs = new Prefs(getContext());
        String email = prefs.getUnsecuredString(PREF_V3_EMAIL);
        String password = prefs.getUnsecuredString(PREF_V3_PASSWORD);
        prefs.getUserPreferences().edit().remove(PREF_V3_EMAIL).remove(PREF_V3_PASSWORD).apply();

        LMTLoginModel loginModel = null;
        if (!Objects.stringIsNullOrEmpty(email) && !Objects.stringIsNullOrEmpty(password)) {
            loginModel = new LMTLoginModel();
            loginModel.setEmail(email);
            loginModel.setPassword(password);
        }
        deliverResult(loginModel);
    }
}
