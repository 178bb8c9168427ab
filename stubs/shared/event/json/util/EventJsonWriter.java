// Stand-in for the Optimizely SDK's event payload writer. Each key becomes a query parameter of the event request,
// so every value is flat text: "project_id", "user_id", "time" (ms), "goal_id" and "event" (goal events), and
// "x<experimentId>" = variation id for each experiment the event counts for.
package shared.event.json.util;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.Optimizely;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonWriter {
    public static void writeGoalEvent(Optimizely optimizely, String goalId, String eventValue,
                                      List<OptimizelyExperiment> experiments, JSONObject out) throws JSONException {
        writeCommon(optimizely, experiments, out);
        out.put("goal_id", goalId);
        out.put("event", eventValue);
    }

    public static void writeVisitorEvent(Optimizely optimizely, OptimizelyExperiment experiment, JSONObject out) throws JSONException {
        writeCommon(optimizely, Collections.singletonList(experiment), out);
    }

    public static void writeCommon(Optimizely optimizely, List<OptimizelyExperiment> experiments, JSONObject out) throws JSONException {
        out.put("project_id", optimizely.getProjectId());
        out.put("user_id", optimizely.instanceGetUserId(optimizely.getCurrentContext()));
        out.put("time", Long.toString(System.currentTimeMillis()));
        for (OptimizelyExperiment experiment : experiments) {
            if (experiment.getActiveVariation() != null) {
                out.put("x" + experiment.getExperimentId(), experiment.getActiveVariation().getVariationId());
            }
        }
    }
}
