/*
 * Data holder; tags is package-private, filled by M3u8Parser and read by M3u8Playlist.
 */
package com.evvenix.component.m3u8.parse;

import java.net.URI;

/**
 * One media segment: the tag lines before it (#EXTINF ...) and its URI.
 */
public class M3u8Segment {
    String tags = "";
    public URI uri;
}
