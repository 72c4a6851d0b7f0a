/*
 * Inherits every ArticleEventDAO query unchanged and declares nothing of its own.
 */
package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.entities.ArticleEventDAO;

public interface ArticleEventHistoryDAO extends ArticleEventDAO {}
