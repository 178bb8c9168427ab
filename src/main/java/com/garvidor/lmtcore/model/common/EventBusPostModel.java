/*
 * Packages a status code, an action name and a result object to be posted on an event bus.
 */
package com.garvidor.lmtcore.model.common;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.utils.Objects;

public class EventBusPostModel {
    /**
     * Stays -1 unless the constructor receives Defines.SUCCESS or Defines.FAILURE; any other
     * status value is dropped.
     */
    public int status = -1;
    public String actionName;
    public Object result;

    public EventBusPostModel(int status, String actionName, Object result) {
        if (status == Defines.SUCCESS || status == Defines.FAILURE) {
            this.status = status;
        }
        // Falls back to an empty string through Objects.firstNonNull.
        this.actionName = Objects.firstNonNull(actionName, "");
        this.result = result;
    }

    public String getActionName() {
        return actionName;
    }

    public Object getResult() {
        return result;
    }

    public int getStatus(){
        return status;
    }
}
