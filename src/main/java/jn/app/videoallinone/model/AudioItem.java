/*
 * Holds one song's fields as public, mutable values, filled either by the all-arguments
 * constructor or field by field after the empty one; duration is in milliseconds.
 */
package jn.app.videoallinone.model;

/**
 * A song from the media store; duration in ms.
 */
public class AudioItem {

    public long id;
    public long albumId;
    public long artistId;
    public String title;
    public String artist;
    public String album;
    public int duration;
    public int track;
    public String path;
    public int year;
    public String composer;

    public AudioItem() {
    }

    public AudioItem(long id, long albumId, long artistId, String title, String artist, String album, int duration, int trackNumber, String path, int year, String composer) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        // The trackNumber argument is stored in the field named track.
        this.track = trackNumber;
        this.path = path;
        this.year = year;
        this.composer = composer;
    }
}
