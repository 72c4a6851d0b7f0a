package com.briririx.acled.camunda.sourcescale;

/**
 * The primary and, when there is one, secondary source scale of an event.
 */
public class EventScaleSummary {

    private final SourceScale primaryScale;

    private final SourceScale secondaryScale;

    public EventScaleSummary(SourceScale primaryScale, SourceScale secondaryScale) {
        this.primaryScale = primaryScale;
        this.secondaryScale = secondaryScale;
    }

    public SourceScale getPrimaryScale() {
        return primaryScale;
    }

    public SourceScale getSecondaryScale() {
        return secondaryScale;
    }
}
