package com.solvetec.app.bfUtils;

/**
 * Stand-in for the maker's interface through which the host sets a graphics effect, 0..1.
 */
public interface SolvetecGraphicsModifier {
    void setGraphicsEffectPercent(float v);
}
