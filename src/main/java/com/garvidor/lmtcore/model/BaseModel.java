/*
 * Gives each subclass JSON output limited to fields marked @Expose, and makes every subclass
 * supply its own cloneEntity copy.
 */
package com.garvidor.lmtcore.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvidor.lmtcore.rest.retrofit.RxBaseResponse;

public abstract class BaseModel extends RxBaseResponse {
    
    public String toJson() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    public abstract BaseModel cloneEntity();
}
