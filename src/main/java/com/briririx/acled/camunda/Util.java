/*
 * Helpers for delegates: cutting strings down to at most 255 characters, and turning a JSON array
 * process variable into entity objects that can then be persisted through a DAO.
 */
package com.briririx.acled.camunda;

import com.briririx.acled.dao.VersionedEntityDAO;
import com.briririx.acled.entities.VersionedEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.spin.Spin;
import org.camunda.spin.plugin.variable.value.JsonValue;

public class Util {

  public static String shorten(String tooLong) {
    int urlLen = tooLong.length();
    String shorter;
    // A 300-character input keeps its first 232 and last 20 characters around "...", which gives
    // exactly 255.
    if (urlLen > 255) {
      String endBit = tooLong.substring(urlLen - 20, urlLen);
      String startBit = tooLong.substring(0, 232);
      shorter = startBit + "..." + endBit;
    } else {
      shorter = tooLong;
    }
    return shorter;
  }
  
  public static <V> List<V> getEntities(DelegateExecution execution, String prop, Class<V> klass) {
    // Throws ClassCastException if the variable is not a Spin JSON value; each array element is
    // then mapped to klass.
    JsonValue jsonValue = (JsonValue) execution.getVariableTyped(prop);
    List<V> entities =
        Spin.JSON(jsonValue.getValue())
        .elements()
        .stream()
        .map((sjn) -> sjn.mapTo(klass))
        .collect(Collectors.toList());
    return entities;
  }
  
  public static <V extends VersionedEntity<V>>void updateEntities(DelegateExecution execution, String prop, Class<V> klass, VersionedEntityDAO<V> dao) {
    List<V> entities = getEntities(execution, prop, klass);
    dao.overwrite(entities);
  }
}
