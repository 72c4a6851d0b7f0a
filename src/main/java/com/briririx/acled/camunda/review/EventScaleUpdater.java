/*
 * Writes the primary and secondary source scales onto each event stored under a business key. For
 * each event, EventScaleSummarizer builds a summary, SCALE_PRIMARY is set from the primary scale's
 * database name, and SCALE_SECONDARY is either set or removed depending on whether a secondary
 * scale exists. The updated event then goes back through EventDAO.overwrite, one event at a time.
 */
package com.briririx.acled.camunda.review;

import com.briririx.acled.camunda.sourcescale.EventScaleSummarizer;
import com.briririx.acled.camunda.sourcescale.EventScaleSummary;
import com.briririx.acled.camunda.sourcescale.SourceScale;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.event.Event;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class takes all events relevant to a given business key
 * and writes the primary and secondary source scales onto them.
 *
 */
@Component
public class EventScaleUpdater {

    private static final Logger LOG =
            LoggerFactory.getLogger(EventScaleUpdater.class);

    private final EventDAO eventDAO;

    private EventScaleSummarizer eventScaleSummarizer;

    public EventScaleUpdater(@Autowired EventDAO eventDAO, @Autowired EventScaleSummarizer eventScaleSummarizer) {
        this.eventDAO = eventDAO;
        this.eventScaleSummarizer = eventScaleSummarizer;
    }

    public void run(String businessKey) {
        LOG.info("Writing scales onto events");
        List<Event> relevantEvents = eventDAO.getByBusinessKey(businessKey);
            // Iterate over each event and write the source scale onto it.
            for (Event e : relevantEvents) {
                EventScaleSummary summary = eventScaleSummarizer.summarize(e);
                // put returns the event to write, and later steps work on newEvent, so the primary
                // scale set here is kept when the secondary field is changed.
                Event newEvent = e.put("SCALE_PRIMARY", summary.getPrimaryScale().getDatabaseName());
                SourceScale secondaryScale = summary.getSecondaryScale();
                // Removing SCALE_SECONDARY when the summary has none clears any value already
                // stored on the event, so the field always matches the current summary.
                if (secondaryScale == null) {
                    newEvent = newEvent.remove("SCALE_SECONDARY");
                } else {
                    newEvent = newEvent.put("SCALE_SECONDARY", secondaryScale.getDatabaseName());
                }
                // Each event is saved right after its own summary is applied.
                eventDAO.overwrite(newEvent);
            }
        LOG.info("Finished writing scales onto events");
    }
}
