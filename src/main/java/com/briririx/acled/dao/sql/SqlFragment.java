/*
 * Anything that can render itself as a piece of SQL text.
 */
package com.briririx.acled.dao.sql;

public interface SqlFragment {
  public String sql();
}
