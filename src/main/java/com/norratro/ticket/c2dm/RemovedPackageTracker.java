package com.norratro.ticket.c2dm;

/** The package whose removal makes this package take over the push registration; "" means any package. */
final class RemovedPackageTracker {
    static String packageName = "";

    static String getPackageName() {
        return packageName;
    }
}
