/*
 * Stand-in for Google Analytics' exception describer (see EasyTracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    /**
     * Both arguments are ignored in this stub, unlike Google Analytics, whose parser uses the
     * packages to choose which stack frame to describe.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + " (" + throwable.getMessage() + ") on thread " + threadName;
    }
}
