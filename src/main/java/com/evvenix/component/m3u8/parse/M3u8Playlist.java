/*
 * Holds parsed segments and trailing tags and writes them back as text; segments is public, so
 * URIs can be replaced before toString.
 */
package com.evvenix.component.m3u8.parse;

import java.util.ArrayList;

public class M3u8Playlist {
    public ArrayList<M3u8Segment> segments = new ArrayList<M3u8Segment>();
    /**
     * Tag lines after the last segment, e.g. #EXT-X-ENDLIST.
     */
    String tail = "";

    /**
     * The playlist text, with each segment's current URI.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (M3u8Segment segment : segments) {
            sb.append(segment.tags);
            // A segment whose uri is null keeps its tags in the output but loses its URI line.
            if (segment.uri != null) {
                sb.append(segment.uri).append('\n');
            }
        }
        return sb.append(tail).toString();
    }
}
