package com.renrovan.systems.system;

import com.garvidor.lmtcore.utils.Logger;
import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;
import com.optimizely.Optimizely;
import com.renrovan.systems.reporting.ReportingManager;

public class OptimizleyHandler {
    static final public String REFERRAL_FLIGHT_RESULT = "FlightResult";

    /**
     * Runs the FlightResultFlow experiment and records the chosen branch as an A/B referral and as
     * a reporting value.
     */
    public void experimentFlightMode() {

        // Branches follow withBranchNames order: after the default, the first CodeBranch is
        // RoundTrip and the second is FlightByFlight.
        Optimizely
                .codeBlock("FlightResultFlow")
                .withBranchNames("RoundTrip", "FlightByFlight")
                .execute(new DefaultCodeBranch() {
                    // The default branch behaves like RoundTrip: referral 0 and "roundtrip".
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > Default->RoundTrip");
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", 0);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "roundtrip");
                    }
                },
                new CodeBranch() {
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > RoundTrip");
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", 0);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "roundtrip");
                    }
                },
                new CodeBranch() {
                    @Override
                    public void execute() {
                        Logger.d("OptimizelyEx", "FlightResult - > FlightByFlight");
                        // Referral 1 marks flight-by-flight. The other two branches both send 0.
                        ClientConfigurationManager.getInstance().addABReferral("FlightResult", 1);
                        ReportingManager.getInstance().updateWith("default_result_view_flights", "flight-by-flight");
                    }
                });
    }
}
