package com.briririx.acled.camunda.offsystemcoding;

/**
 * Points one field of an uploaded event, by the event's index in the upload, at a new entity.
 */
public class Linkage {

    private int eventIndex;

    private String fieldName;

    public int getEventIndex() {
        return eventIndex;
    }

    public String getFieldName() {
        return fieldName;
    }
}
