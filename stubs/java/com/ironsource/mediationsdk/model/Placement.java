package com.ironsource.mediationsdk.model;

/**
 * Stand-in for com.ironsource.mediationsdk.model.Placement of the ironSource SDK (not served): an
 * ad placement; the app only passes it on and logs it.
 */
public class Placement {
}
