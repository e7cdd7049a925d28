/*
 * Plain holder filled field by field through public access; every field starts null, and a reader
 * checks which of the Url and Addrs fields were set.
 */
package com.evvenix.anzoplayer.model;

/**
 * Addresses and facts of one video, as VideoInfoParser reads them. type: "1" m3u8, "2" segments
 * (the *Addrs arrays), "3" single file.
 */
public class VideoInfo {

    public String id;
    public String title;
    public String type;
    public String sdUrl;
    public String hdUrl;
    public String shdUrl;
    public String[] sdAddrs;
    public String[] hdAddrs;
    public String[] shdAddrs;
    public String published;
    public String videoLength;
    public String fromUrl;
}
