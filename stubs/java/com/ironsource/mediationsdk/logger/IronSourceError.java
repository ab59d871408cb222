// Stand-in for IronSource's IronSourceError (an ad service, not rebuilt): the stand-in never fails, so never makes one.
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
    public String getErrorMessage() {
        return null;
    }
}
