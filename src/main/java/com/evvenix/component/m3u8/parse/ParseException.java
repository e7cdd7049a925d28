/*
 * Checked error M3u8Parser throws for a missing header or an unreadable segment URI.
 */
package com.evvenix.component.m3u8.parse;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
