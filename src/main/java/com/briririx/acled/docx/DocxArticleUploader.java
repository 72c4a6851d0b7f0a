/*
 * Loads a DOCX file and has a table parser collect source rows from its main document part. It
 * then stores each row as an article, and each event id the row references as a new event linked
 * to that article. Articles and events are built from shared v1 templates with one field set.
 */
package com.briririx.acled.docx;

import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.article.ArticleVersions;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.event.EventVersions;

import java.io.File;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocxArticleUploader {

	private static final Logger LOG = LoggerFactory.getLogger(DocxArticleUploader.class);

	private final ArticleDAO articleDAO;
	private final EventDAO eventDAO;
	private final ArticleEventDAO articleEventDAO;

	/**
	 * Built once when the class loads and shared by all instances; every mapped row calls put on
	 * these.
	 */
	private static final Article BASE_ARTICLE = new ArticleVersions().get("v1");
	private static final Event BASE_EVENT = new EventVersions().get("v1");

	public DocxArticleUploader(ArticleDAO articleDAO, EventDAO eventDAO, ArticleEventDAO articleEventDAO) {
		this.articleDAO = articleDAO;
		this.eventDAO = eventDAO;
		this.articleEventDAO = articleEventDAO;
	}

	public void run(File theFile) throws Docx4JException {

		WordprocessingMLPackage opcPackage = WordprocessingMLPackage.load(theFile);

		MainDocumentPart mainDocumentPart = opcPackage.getMainDocumentPart();

		DocxTableParser callback = new DocxTableParser();

		LOG.info("Scanning DOCX file.");
		callback.parse(mainDocumentPart);

		List<SourceRow> rows = callback.getRows();

		LOG.info("Number of rows found is {}", rows.size());

		LOG.info("Uploading rows.");
		upload(rows);
		LOG.info("Finished.");
	}

	private Article mapArticle(SourceRow row) {
		return BASE_ARTICLE.put("TEXT", row.getSourceData());
	}

	private Event mapEvent(Long eventId) {
		// intValue keeps only the low 32 bits, so an id above Integer.MAX_VALUE wraps to a
		// different number.
		return BASE_EVENT.put("EVENT_ID_NO_CNTY", eventId.intValue());
	}

	private void upload(List<SourceRow> rows) {
		for (SourceRow row : rows) {
			// The article is created first so that the returned instance can be linked to each of
			// its events; a row with no event ids still yields an article.
			Article parentArticle = articleDAO.create(mapArticle(row));
			for (long eventId : row.getEventIdReference()) {
				Event newEvent = eventDAO.create(mapEvent(eventId));
				articleEventDAO.link(parentArticle, newEvent);
			}
		}
	}

}
