// Stand-in for IronSource's Placement (an ad service, not rebuilt): the placement a reward or click comes from.
package com.ironsource.mediationsdk.model;

public final class Placement {
}
