/*
 * Inherits every ArticleDAO query unchanged and declares nothing of its own.
 */
package com.briririx.acled.dao.entities.history;

import com.briririx.acled.dao.entities.ArticleDAO;

public interface ArticleHistoryDAO extends ArticleDAO {}
