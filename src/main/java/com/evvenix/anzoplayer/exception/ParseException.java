/*
 * Checked error whose message joins code and text, e.g. code "404" and text "gone" give "[404]
 * gone".
 */
package com.evvenix.anzoplayer.exception;

/**
 * A video info answer that could not be used: the server's own code and message, or code "0" when
 * the JSON could not be read.
 */
public class ParseException extends Exception {

    public ParseException(String code, String message) {
        super("[" + code + "] " + message);
    }
}
