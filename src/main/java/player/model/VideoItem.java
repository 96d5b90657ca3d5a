/*
 * Carries one video's details in an intent, as in PlayerActivity's list extra. The Parcel
 * constructor must read the fields in the same order and with the same types that writeToParcel
 * writes them; a field added to one but not the other shifts every value after it.
 */
package player.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One video handed to the player: where it is and what is known about it. */
public class VideoItem implements Parcelable {
    public String title;
    public String path;
    public long duration;
    public String url;
    public String downloadUrl;
    public long size;
    public String resolution;
    public String mimeType;
    public boolean watermarkEnabled;

    /**
     * For building an item field by field before it is sent.
     */
    public VideoItem() {
    }

    /**
     * Reads in writeToParcel's order: title, path, duration, url, downloadUrl, size, resolution,
     * mimeType, flag.
     */
    public VideoItem(Parcel in) {
        title = in.readString();
        path = in.readString();
        duration = in.readLong();
        url = in.readString();
        downloadUrl = in.readString();
        size = in.readLong();
        resolution = in.readString();
        mimeType = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false.
        watermarkEnabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeLong(size);
        dest.writeString(resolution);
        dest.writeString(mimeType);
        dest.writeInt(watermarkEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getParcelableArrayListExtra uses this CREATOR to rebuild the items.
     */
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
}
