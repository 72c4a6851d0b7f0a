package com.briririx.acled.dao.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Writes entities as RFC 4180 CSV.
 */
@Component
public class ExportCSV {

    /**
     * The header line, then one line per entity; lines end with CRLF. The stream is flushed, not
     * closed.
     */
    public static <V> void toStream(OutputStream stream, List<V> entities, List<String> headers,
                                    Function<V, ? extends List<?>> row) throws IOException {
        Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        writer.write(line(headers));
        for (V entity : entities) {
            writer.write(line(row.apply(entity)));
        }
        writer.flush();
    }

    private static String line(List<?> values) {
        return values.stream().map(ExportCSV::field).collect(Collectors.joining(",")) + "\r\n";
    }

    /**
     * A field holding a comma, a quote or a line break is quoted, its quotes doubled.
     */
    private static String field(Object value) {
        String text = value == null ? "" : value.toString();
        if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
