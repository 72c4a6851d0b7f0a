/*
 * Builds the spreadsheets used to code events outside the system. There are three workbooks: one
 * listing a desk's actors, one listing its locations, and an event coding sheet holding only its
 * header row. run drives the three writes. writeAllEntities lays out one entity per row, with
 * columns taken from the entity specification, through fillHeaderRow, fillRowFromEntity and
 * fillCell. Each workbook is written with Apache POI to the given file, replacing any existing
 * content.
 */
package com.briririx.acled.camunda.offsystemcoding;

import com.briririx.acled.dao.entities.ActorDAO;
import com.briririx.acled.dao.entities.LocationDAO;
import com.briririx.acled.entities.EntityField;
import com.briririx.acled.entities.EntitySpecification;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CodingPackageGenerator {
    private static final Logger LOG = LoggerFactory.getLogger(CodingPackageGenerator.class);

    private final ActorDAO actorDAO;
    private final LocationDAO locationDAO;

    /**
     * BASE_ACTOR and BASE_LOCATION supply only their spec here, which fixes the columns of the
     * actor and location sheets.
     */
    private final Actor BASE_ACTOR = EntityVersions.get(Actor.class).current();
    private final Location BASE_LOCATION = EntityVersions.get(Location.class).current();
    private final Event BASE_EVENT = EntityVersions.get(Event.class).current();

    /**
     * Names of the two extra columns appended after the event fields in the coding sheet header.
     */
    public static final String ARTICLE_REFERENCES_FIELD_NAME = "ARTICLE_REFERENCES";
    public static final String NEW_LOCATION_NAME_FIELD_NAME = "NEW_LOCATION_NAME";

    /**
     * Column order of the event coding sheet: the event fields first, then the article references
     * and new location name columns.
     */
    private static final List<String> EVENT_CODING_SHEET_HEADER = Arrays.asList(
            "EVENT_DATE", "TIME_PRECISION", "EVENT_LOCATION", "LOCATION_PRECISION", "EVENT_TYPE", "SUB_EVENT_TYPE",
            "EVENT_ID_CNTY", "EVENT_ID_NO_CNTY", "ACTOR1", "ASSOC_ACTOR_1", "ACTOR2", "ASSOC_ACTOR_2",
            "INTERACTION", "FATALITIES", "FATALITIES_PRECISION", "NOTES", "MISC",
            ARTICLE_REFERENCES_FIELD_NAME, NEW_LOCATION_NAME_FIELD_NAME);

    public CodingPackageGenerator(@Autowired ActorDAO actorDAO,
                                  @Autowired LocationDAO locationDAO) {
        this.actorDAO = actorDAO;
        this.locationDAO = locationDAO;
    }

    /**
     * Writes the three files in order; an IOException from any of them is rethrown unchecked, and
     * files already written stay on disk.
     */
    public void run(Integer deskId, File allActorsPath, File allLocationsPath, File newEventsPath) {
        try {
            writeAllEntities(actorDAO.byDesk(deskId), allActorsPath, "Actors", BASE_ACTOR.spec());
            writeAllEntities(locationDAO.byDesk(deskId), allLocationsPath, "Locations", BASE_LOCATION.spec());

            writeCodingSheet(newEventsPath, EVENT_CODING_SHEET_HEADER);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a one-sheet workbook whose only row is the header, leaving every row below it empty.
     */
    private void writeCodingSheet(File outputPath,
                                  List<String> headerValues) throws IOException {

        XSSFWorkbook wb = new XSSFWorkbook();

        XSSFSheet sheet = wb.createSheet("Event Coding");

        XSSFRow headerRow = sheet.createRow(0);

        for (int i = 0; i < headerValues.size(); i++) {
            XSSFCell cell = headerRow.createCell(i);
            cell.setCellValue(headerValues.get(i));
        }

        try (OutputStream os = new FileOutputStream(outputPath)) {
            wb.write(os);
        }
    }


    /**
     * Row 0 holds the header from the spec and entity i goes in row i + 1; an empty list gives a
     * file with only the header.
     */
    @SuppressWarnings("unchecked")
    private <V extends VersionedEntity<V>> void writeAllEntities(List<V> entities, File outputPath, String sheetName, EntitySpecification spec) throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();

        XSSFSheet sheet = wb.createSheet(sheetName);

        XSSFRow headerRow = sheet.createRow(0);

        fillHeaderRow(headerRow, spec);

        for (int i = 0; i < entities.size(); i++) {
            XSSFRow row = sheet.createRow(i + 1);

            fillRowFromEntity(row, entities.get(i), spec);
        }

        try (OutputStream os = new FileOutputStream(outputPath)) {
            wb.write(os);
        }
    }

    /**
     * Writes each field's label in the order spec.fields() iterates, the same order
     * fillRowFromEntity uses, so each label sits above its value.
     */
    private void fillHeaderRow(XSSFRow row, EntitySpecification spec) {
        Collection<EntityField> fields = spec.fields();

        Iterator<EntityField> fieldIterator = fields.iterator();

        int i = 0;
        while (fieldIterator.hasNext()) {
            EntityField field = fieldIterator.next();
            String label = field.getLabel();

            row.createCell(i).setCellValue(label);

            i++;
        }
    }

    /**
     * Column i holds the i-th field of spec; a null value leaves that cell uncreated but still
     * advances i, so later values stay under their labels, and with fields ID, NAME and NOTE where
     * NOTE is null, cells 0 and 1 are filled and column 2 stays blank.
     */
    private void fillRowFromEntity(XSSFRow row, VersionedEntity entity, EntitySpecification spec) {
        Collection<EntityField> fields = spec.fields();

        Iterator<EntityField> fieldIterator = fields.iterator();
        int i = 0;
        while (fieldIterator.hasNext()) {
            EntityField field = fieldIterator.next();
            Object o = entity.get(field.getName());

            if (o != null) {
                XSSFCell cell = row.createCell(i);
                fillCell(cell, o);
            }
            i++;
        }
    }

    /**
     * Picks the cell setter by runtime type; any other type, such as Long, throws a
     * RuntimeException that run does not catch, so the whole generation fails.
     */
    private void fillCell(XSSFCell cell, Object o) {
        if (o instanceof String) {
            cell.setCellValue((String) o);
        } else if (o instanceof Boolean) {
            cell.setCellValue((Boolean) o);
        } else if (o instanceof Double) {
            cell.setCellValue((Double) o);
        } else if (o instanceof Integer) {
            cell.setCellValue((Integer) o);
        } else if (o instanceof LocalDate) {
            LocalDate localDate = (LocalDate) o;
            // A date becomes a java.sql.Date at midnight of that day.
            cell.setCellValue(Date.valueOf(localDate));
        } else if (o instanceof LocalDateTime) {
            LocalDateTime localDateTime = (LocalDateTime) o;
            // A date-time without a zone is read in the JVM's default time zone, so the stored
            // instant depends on the machine's zone setting.
            cell.setCellValue(Date.from(Instant.from(localDateTime.atZone(ZoneId.systemDefault()))));
        } else if (o instanceof ZonedDateTime) {
            ZonedDateTime zonedDateTime = (ZonedDateTime) o;
            // A zoned value keeps its own instant.
            cell.setCellValue(Date.from(zonedDateTime.toInstant()));
        } else {
            throw new RuntimeException("cannot convert value of unknown type: " + o);
        }
    }
}
