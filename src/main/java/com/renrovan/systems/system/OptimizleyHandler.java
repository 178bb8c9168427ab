/*
 * Runs the Optimizely code block "FlightResultFlow" and records the flight results layout it
 * picks. The choice is stored as an A/B referral in ClientConfigurationManager and as the
 * "default_result_view_flights" reporting value. Branch names pair with the CodeBranch arguments
 * in order, "RoundTrip" with the first and "FlightByFlight" with the second, after the default
 * branch.
 */
package com.renrovan.systems.system;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.utils.Logger;
import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;
import com.optimizely.Optimizely;
import com.renrovan.systems.reporting.ReportingManager;

public class OptimizleyHandler {
    /**
     * Same text as the "FlightResult" literal used as the referral key in each branch.
     */
    static final public String REFERRAL_FLIGHT_RESULT = "FlightResult";

    public void experimentFlightMode() {

        // Optimizely selects which of the three branches executes. Every branch writes the same
        // referral key and reporting key, so the last run decides the stored values.
        Optimizely
                .codeBlock("FlightResultFlow")
                .withBranchNames("RoundTrip", "FlightByFlight")
                .execute(new DefaultCodeBranch() {
                    // The default branch behaves like RoundTrip: referral STATE_ROUNDTRIP and "roundtrip".
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > Default->RoundTrip");
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", Defines.STATE_ROUNDTRIP);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "roundtrip");
                    }
                },
                new CodeBranch() {
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > RoundTrip");
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", Defines.STATE_ROUNDTRIP);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "roundtrip");
                    }
                },
                new CodeBranch() {
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > FlightByFlight");
                        // Referral STATE_FBF_DEPARTURE marks flight-by-flight. The other two branches both send STATE_ROUNDTRIP.
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", Defines.STATE_FBF_DEPARTURE);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "flight-by-flight");
                    }
                });
    }
}
