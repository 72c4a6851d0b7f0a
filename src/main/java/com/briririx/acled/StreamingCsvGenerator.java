/*
 * Writes a list of entities to an HTTP response as a CSV download. The attachment headers are set
 * first. The column names come from the first entity's output properties. Each row is built from
 * an entity's property values in their iteration order.
 */
package com.briririx.acled;

import com.briririx.acled.dao.util.ExportCSV;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.event.OutputPropProvider;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * This needs to stream a lot of Events to CSV
 */
public class StreamingCsvGenerator {

    public static <V extends VersionedEntity<V> & OutputPropProvider> void exportEntityCsv(HttpServletResponse response, List<V> entities, String downloadFileName) throws IOException
    {
        // Sets the headers before the body is written. For "events.csv" the value is: attachment;
        // filename="events.csv". The name is inserted exactly as given.
        response.setHeader("Content-Disposition", getContentDisposition(downloadFileName));
        response.setContentType("text/csv");

        // An empty list leaves only the headers, with no header row and no body.
        if (!entities.isEmpty())
        {
            V firstEntity = entities.get(0);

            // Rows line up with these columns only if every entity's outputProps yields its values
            // in the same key order as the first one.
            List<String> headers = ImmutableList.copyOf(firstEntity.outputProps().keySet());

            ExportCSV.toStream(response.getOutputStream(), entities, headers, e -> ImmutableList.copyOf(e.outputProps().values()));
        }
    }

    private static String getContentDisposition(String downloadFileName) {
        String template = "attachment; filename=\"%s\"";
        return String.format(template, downloadFileName);
    }
}
