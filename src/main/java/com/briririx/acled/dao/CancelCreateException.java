package com.briririx.acled.dao;

/**
 * An exception that is thrown when an entity should not be created. Takes no arguments
 */
public class CancelCreateException extends Exception {}
