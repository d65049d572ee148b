/*
 * Carries one video's fields between screens as a Parcelable. writeToParcel writes id, path,
 * title, size, duration, details and albumId in that order. The Parcel constructor reads them back
 * in the same order, and CREATOR is the entry the platform uses to rebuild instances and arrays.
 * The other fields are private behind getters, while albumId is public and is carried through the
 * parcel too.
 */
package jn.app.videoallinone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video from the media store: id, path, title, size in bytes (digits), duration in ms and
 * resolution "WxH". Passed between screens under "video", "video_list" and "selected_video_list".
 */
public class VideoItem implements Parcelable {

    private long id;
    private String path;
    private String title;
    private String size;
    private int duration;
    private String details;

    /**
     * Set only for songs chosen on AllSongListActivity.
     */
    public long albumId;

    public VideoItem() {
    }

    public VideoItem(long id, String path, String title, String size, int duration, String details) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.duration = duration;
        this.details = details;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must go into the other at the same position, or every later value is misread.
     */
    protected VideoItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        title = in.readString();
        size = in.readString();
        duration = in.readInt();
        details = in.readString();
        albumId = in.readLong();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Width times height read from details ("WxH"); 0 when details is absent.
     */
    public int getFrameArea() {
        if (details == null || !details.contains("x")) {
            return 0;
        }
        // Splits "WxH" on the x and multiplies the two numbers; e.g. "1920x1080" gives 1920 * 1080
        // = 2073600.
        String[] parts = details.split("x");
        return Integer.parseInt(parts[0].trim()) * Integer.parseInt(parts[1].trim());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(size);
        dest.writeInt(duration);
        dest.writeString(details);
        dest.writeLong(albumId);
    }
}
