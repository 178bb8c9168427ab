package com.garvidor.lmtcore.rest;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.garvidor.lmtcore.model.deals.rest.DealsRestModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Mock answers for the rest mock mode ({@link com.garvidor.lmtcore.LMTCore#isRestMock()}): the JSON kept in the
 * resource mock/&lt;tag&gt;.json, parsed into the request's model and handed over as the Pair of model and raw JSON
 * that the request listeners expect.
 */
public class MockFactory {

    private static final Map<String, Class> MODELS = new HashMap<>();

    static {
        MODELS.put("GET_DEALS", DealsRestModel.class);
    }

    /**
     * @return Pair of the parsed model and the raw JSON; the model is null for a tag without a mock.
     */
    public Object getMockResponseFor(Object tag) {
        Class clazz = MODELS.get(String.valueOf(tag));
        InputStream in = clazz == null ? null : MockFactory.class.getResourceAsStream("/mock/" + tag + ".json");
        if (clazz == null || in == null) {
            return new Pair<>(null, null);
        }
        Scanner scanner = new Scanner(in, "UTF-8");
        String json;
        try {
            json = scanner.useDelimiter("\\A").next();
        } finally {
            scanner.close();
        }
        return new Pair<>(new Gson().fromJson(json, clazz), json);
    }
}
