/*
 * Abstract base for SQL fragments that represent values; subclasses supply sql().
 */
package com.briririx.acled.dao.sql;

public abstract class Value implements SqlFragment {

	public Value() {}
	
}
