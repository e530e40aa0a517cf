package com.telnovan.sale.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside surefire (stubs/run): runs {@link AppStart} with JUnitCore. Ends with
 * System.exit, because Robolectric's main thread and executors are non-daemon threads.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppStart.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
