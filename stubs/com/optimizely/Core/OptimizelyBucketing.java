// Stand-in for the Optimizely SDK's bucketing: a forced variation if one was set, otherwise a variation picked from
// the user id. The user id and experiment id are hashed to a point in 0..9999; points below the experiment's traffic
// share are split between the variations by their weights, the rest are not bucketed.
package com.optimizely.Core;

import com.optimizely.EditorModule;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Optimizely;
import com.optimizely.ViewModule;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class OptimizelyBucketing {
    public final Optimizely optimizely;
    public EditorModule editorModule;
    public ViewModule viewModule;
    /** experiment id to variation id */
    public final Map<String, String> forcedVariations = new HashMap<>();

    public OptimizelyBucketing(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void setEditorModule(EditorModule editorModule) {
        this.editorModule = editorModule;
    }

    public void setViewModule(ViewModule viewModule) {
        this.viewModule = viewModule;
    }

    /** The variation this user sees, or null when the user is not in the experiment. */
    public OptimizelyVariation bucketUser(OptimizelyExperiment experiment, String userId) {
        String forced = forcedVariations.get(experiment.getExperimentId());
        if (forced != null) {
            for (OptimizelyVariation variation : experiment.getVariations()) {
                if (forced.equals(variation.getVariationId())) return variation;
            }
        }
        int point = bucketPoint(experiment.getExperimentId() + ":" + userId);
        int trafficPoints = experiment.traffic * 100;
        if (point >= trafficPoints) return null;
        int totalWeight = 0;
        for (OptimizelyVariation variation : experiment.getVariations()) totalWeight += Math.max(variation.weight, 0);
        long target = (long) point * (totalWeight > 0 ? totalWeight : experiment.getVariations().size()) / trafficPoints;
        long upTo = 0;
        for (OptimizelyVariation variation : experiment.getVariations()) {
            upTo += totalWeight > 0 ? Math.max(variation.weight, 0) : 1;
            if (target < upTo) return variation;
        }
        return null;
    }

    public static int bucketPoint(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            long value = ((digest[0] & 0xffL) << 24) | ((digest[1] & 0xffL) << 16) | ((digest[2] & 0xffL) << 8) | (digest[3] & 0xffL);
            return (int) (value % 10000);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
