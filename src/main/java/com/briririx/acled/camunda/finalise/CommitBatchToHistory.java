/*
 * Moves one batch of working articles and events into the history tables, then removes the batch
 * from the working tables. execute chooses the batch keys and runs commitBatch once per key. The
 * key is the process business key, or, when the process has none, a key generated from each source
 * list's LIST_NAME. commitBatch copies the articles first, because the events' article references
 * must be rewritten to the new history ids before the events are copied. Only after both copies
 * does it unlink and delete the working rows.
 */
package com.briririx.acled.camunda.finalise;

import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.dao.entities.ArticleDAO;
import com.briririx.acled.dao.entities.ArticleEventDAO;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.entities.history.ArticleEventHistoryDAO;
import com.briririx.acled.dao.entities.history.ArticleHistoryDAO;
import com.briririx.acled.dao.entities.history.EventHistoryDAO;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Camunda delegate that copies the articles and events for a business key into history, then
 * deletes them and their links from the working DAOs.
 */
@Component
public class CommitBatchToHistory implements JavaDelegate {

    private static final Logger LOG = LoggerFactory.getLogger(CommitBatchToHistory.class);

    @Autowired
    private SourceListDAO sourceListDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private EventHistoryDAO eventHistoryDAO;

    @Autowired
    private ArticleDAO articleDAO;

    @Autowired
    private ArticleHistoryDAO articleHistoryDAO;

    @Autowired
    private ArticleEventDAO articleEventDAO;

    @Autowired
    private ArticleEventHistoryDAO articleEventHistoryDAO;

    @Override
    public void execute(DelegateExecution execution) throws Exception {

        String businessKey = execution.getProcessBusinessKey();

        // A process started without a business key commits the batch of every source list instead
        // of a single batch.
        if (businessKey == null) {

            for(SourceList sourceList : sourceListDAO.getAll()) {

                businessKey = BusinessKeys.generate(sourceList.get("LIST_NAME"));

                commitBatch(businessKey);
            }
        }
        else {
            commitBatch(businessKey);
        }
    }

    private void commitBatch(String businessKey) {

        List<Article> articles = articleDAO.getByBusinessKey(businessKey);

        Map<Integer,Integer> articleIds = new HashMap<>();

        List<Article> articlesHistory = articleHistoryDAO.create(articles);

        // Pairs each working article with its history copy by list position, so this relies on
        // create returning one copy per input in the same order; working ids 12 and 13 with copies
        // 5 and 6 give the map 12 to 5 and 13 to 6.
        for(int i = 0; i < articles.size(); ++i) {

            int oldId = articles.get(i).id();
            int historyId = articlesHistory.get(i).id();

            articleIds.put(oldId, historyId);
        }

        // The events are put in a new list so that the iterator's set can replace entries in
        // place.
        List<Event> events = new ArrayList(eventDAO.getByBusinessKey(businessKey));

        ListIterator<Event> itr = events.listIterator();

        while(itr.hasNext()) {

            Event event = itr.next();

            List<Article> arts = new ArrayList(event.articles());

            ListIterator<Article> jtr = arts.listIterator();

            while (jtr.hasNext()) {

                Article article = jtr.next();

                // An article linked to an event but not returned for this business key has no map
                // entry, and unboxing the null throws a NullPointerException after the history
                // articles exist but before any event reaches history.
                int aId = articleIds.get(article.id());

                // The value returned by id is written back with set, so the rebuilt article list
                // given to the event carries history ids.
                article = article.id(aId);

                jtr.set(article);
            }

            event = event.articles(arts);

            itr.set(event);
        }

        eventHistoryDAO.create(events);

        // Only this batch is deleted, after both history copies have been created.
        articles.forEach(articleEventDAO::unlink);
        // unlink runs for every article before either delete, so the links are removed first.
        articleDAO.delete(articles);
        eventDAO.delete(events);
    }
}
