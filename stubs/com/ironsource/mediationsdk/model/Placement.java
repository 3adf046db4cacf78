// Stand-in for IronSource's Placement: the placement an ad was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String name;

    public Placement(String name) { this.name = name; }

    @Override
    public String toString() { return "Placement{" + name + "}"; }
}
