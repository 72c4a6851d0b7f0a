/*
 * Contract for turning a JSON value node into a T, optionally decoding further through the codec.
 */
package com.briririx.acled.dao.jackson;

import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public interface EncodingExceptionHandler<T> {
  public T handle(JsonNode valueNode, ObjectCodec oc) throws IOException;
}
