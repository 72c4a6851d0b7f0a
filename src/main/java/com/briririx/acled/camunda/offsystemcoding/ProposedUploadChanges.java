package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.entities.event.Event;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The events of an off-system coding upload, with the new actors and locations they name and the
 * articles they come from. Read from JSON: {"events": [...], "newActors": {name: [linkage]},
 * "newLocations": {localId: [linkage]}, "newLocationNames": {localId: name}, "articleReferences":
 * {eventIndex: [articleId]}}.
 */
public class ProposedUploadChanges {

    private List<Event> events;

    private Map<String, List<Linkage>> newActors;

    private Map<Integer, List<Linkage>> newLocations;

    @JsonProperty
    private Map<Integer, String> newLocationNames;

    private Map<Integer, Set<Integer>> articleReferences;

    public List<Event> getEvents() {
        return events;
    }

    public Map<String, List<Linkage>> getNewActors() {
        return newActors;
    }

    public Map<Integer, List<Linkage>> getNewLocations() {
        return newLocations;
    }

    public String nameOfLocation(Integer newLocationId) {
        return newLocationNames.get(newLocationId);
    }

    public Map<Integer, Set<Integer>> getArticleReferences() {
        return articleReferences;
    }
}
