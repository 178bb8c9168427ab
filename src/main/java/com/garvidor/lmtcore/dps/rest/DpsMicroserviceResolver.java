/*
 * Loads a map from microservice name to base URL out of an XML resource chosen by the current
 * LMTCore environment, then answers lookups by name. The API_ constants are the keys callers pass
 * to getBaseUrl.
 */
package com.garvidor.lmtcore.dps.rest;

import android.content.Context;

import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.R;
import com.garvidor.lmtcore.utils.Files;
import com.garvidor.lmtcore.utils.Objects;

import java.util.Map;

public class DpsMicroserviceResolver {

    public static final String API_packagebookingapi = "packagebookingapi";
    public static final String API_packagedistributionapi = "packagedistributionapi";
    public static final String API_packagecontentapi = "packagecontentapi";

    public Map<String, String> baseUrls;

    public DpsMicroserviceResolver(Context context) {
        // resolveEnvResource is evaluated twice, once to test and once to load. For an unknown or
        // null environment it returns -1, nothing is loaded and baseUrls stays null.
        if (resolveEnvResource() != -1){
            baseUrls = new Files().getHashMapResource(context, resolveEnvResource());
        }
    }

    public final int resolveEnvResource(){

        String env = LMTCore.getEnv();

        if (env == null){
            env="";
        }

        switch (env){

            case "production":
                return R.xml.dps_microservice_map_prod;
            case "stage":
                return R.xml.dps_microservice_map_stage;
            case "dev":
            case  "qa":
                return R.xml.dps_microservice_map_dev;
        }

        return -1;
    }

    public String getBaseUrl(String microservice){

        // Any miss gives an empty string rather than null: a null map, an empty or null name, or
        // an unknown key.
        if (baseUrls != null && !Objects.stringIsNullOrEmpty(microservice) && baseUrls.containsKey(microservice)){
            return baseUrls.get(microservice);
        }
        return "";
    }
}
