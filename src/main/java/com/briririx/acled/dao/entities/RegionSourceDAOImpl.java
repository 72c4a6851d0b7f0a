/*
 * JDBC repository that stores a region–source link as one row in the ACLED_region_source table,
 * inside a Spring transaction.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.dao.util.SqlBinder;
import com.briririx.acled.entities.region.Region;
import com.briririx.acled.entities.source.Source;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
@Primary
public class RegionSourceDAOImpl implements RegionSourceDAO {

  private final JdbcTemplate jdbcTemplate;
  private final String table;

  public RegionSourceDAOImpl(
      @Autowired JdbcTemplate jdbcTemplate,
      @Value("ACLED_region_source") String table
  ){
    this.jdbcTemplate = jdbcTemplate;
    this.table = table;
  }

  @Override
  public void link(Region region, Source source) {

    // Only the table name is substituted into the text; the two ids go in as ? parameters bound by
    // JdbcTemplate.
    String sql = SqlBinder
        .sql("INSERT INTO ${table}(region_id, source_id) VALUES (?,?)")
        .bind("table",table)
        .bind();

    jdbcTemplate.update(sql,region.id(),source.id());

  }
}
