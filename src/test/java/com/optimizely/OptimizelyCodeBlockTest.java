package com.optimizely;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptimizelyCodeBlockTest {

    /** Started as HomeActivity starts it, with no experiment data a code block runs its default branch. */
    @Test
    public void codeBlockRunsDefaultBranchWithoutExperimentData() {
        Application app = RuntimeEnvironment.getApplication();
        Optimizely.startOptimizelyWithAPIToken("AAM7hIk~12345", app);

        final List<String> ran = new ArrayList<>();
        Optimizely.codeBlock("FlightResultFlow")
                .withBranchNames("RoundTrip", "FlightByFlight")
                .execute(new DefaultCodeBranch() {
                    @Override
                    public void execute() {
                        ran.add("default");
                    }
                }, new CodeBranch() {
                    @Override
                    public void execute() {
                        ran.add("RoundTrip");
                    }
                }, new CodeBranch() {
                    @Override
                    public void execute() {
                        ran.add("FlightByFlight");
                    }
                });
        assertEquals(Collections.singletonList("default"), ran);
    }
}
