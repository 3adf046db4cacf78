// Stand-in for IronSource's IronSourceError: an ad that failed to show.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
