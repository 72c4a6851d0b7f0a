/*
 * Constants for the database table names, all prefixed ACLED_, so queries refer to tables by name
 * constant rather than by literal.
 */
package com.briririx.acled.dao;

/**
 * The list of tables in the system
 */
public class Tables {

    public static final String T_ACTOR = "ACLED_actor";
    public static final String T_ARTICLE = "ACLED_article";
    /**
     * Combined names such as article_event, source_source_list and the *_desk tables pair two
     * entities, matching the ArticleEvent, SourceSourceList, ActorDesk, LocationDesk and
     * SourceDesk link DAOs.
     */
    public static final String T_ARTICLE_EVENT = "ACLED_article_event";
    public static final String T_EVENT = "ACLED_event";
    public static final String T_LOCATION = "ACLED_location";
    public static final String T_DESK = "ACLED_desk";
    public static final String T_CRAWL_REPORT = "ACLED_crawl_report";
    public static final String T_CHANGE = "ACLED_change";
    public static final String T_SOURCE = "ACLED_source";
    public static final String T_SOURCE_LIST = "ACLED_source_list";
    public static final String T_SOURCE_SOURCE_LIST = "ACLED_source_source_list";
    public static final String T_ACTOR_DESK = "ACLED_actor_desk";
    public static final String T_LOCATION_DESK = "ACLED_location_desk";
    public static final String T_SOURCE_DESK = "ACLED_source_desk";

    /**
     * HT_ names carry an extra HI_ segment and cover only article, article_event and event.
     */
    public static final String HT_ARTICLE = "ACLED_HI_article";
    public static final String HT_ARTICLE_EVENT = "ACLED_HI_article_event";
    public static final String HT_EVENT = "ACLED_HI_event";

}
