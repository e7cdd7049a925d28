/*
 * Parses a media playlist into segments, each carrying the tag lines before its URI; e.g.
 * "#EXTM3U\n#EXTINF:10,\na.ts\n#EXT-X-ENDLIST" gives one segment with tags
 * "#EXTM3U\n#EXTINF:10,\n" and URI a.ts, and tail "#EXT-X-ENDLIST\n".
 */
package com.evvenix.component.m3u8.parse;

import java.net.URI;
import java.net.URISyntaxException;

public class M3u8Parser {

    /**
     * Reads a media playlist: every line that is not a tag is a segment URI, and the tag lines
     * before it stay with it, so toString gives the playlist back.
     */
    public static M3u8Playlist parse(String content) throws ParseException {
        // Blank space is allowed before #EXTM3U; anything else there is rejected.
        if (content == null || !content.trim().startsWith("#EXTM3U")) {
            throw new ParseException("not an m3u8 playlist");
        }
        M3u8Playlist playlist = new M3u8Playlist();
        StringBuilder tags = new StringBuilder();
        // Splits on LF or CRLF alike.
        for (String line : content.split("\r?\n")) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.startsWith("#")) {
                tags.append(line).append('\n');
                continue;
            }
            M3u8Segment segment = new M3u8Segment();
            // Each tag line ends in "\n" here, whatever line ending the input used.
            segment.tags = tags.toString();
            tags.setLength(0);
            try {
                // Relative URIs are kept as written, not resolved.
                segment.uri = new URI(line);
            } catch (URISyntaxException e) {
                throw new ParseException(e.getMessage());
            }
            playlist.segments.add(segment);
        }
        // Tags after the last URI; with no URI at all, every tag line lands here.
        playlist.tail = tags.toString();
        return playlist;
    }
}
