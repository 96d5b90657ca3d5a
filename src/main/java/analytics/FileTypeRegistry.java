/*
 * Maps a download's numeric type to the extension of its file kind, through one shared instance
 * made on first use.
 */
package analytics;

/**
 * The file extension that goes with each download type (the type numbers of DownloadTask).
 */
public class FileTypeRegistry {
    public static FileTypeRegistry instance;

    public static FileTypeRegistry getInstance() {
        if (instance == null) {
            instance = new FileTypeRegistry();
        }
        return instance;
    }

    public String getExtension(int type) {
        // Types 0 and 3 both give .jpg, and 1 and 2 both give .mp4; any other number, such as 100,
        // gives an empty string.
        switch (type) {
            case 0:
            case 3:
                return ".jpg";
            case 1:
            case 2:
                return ".mp4";
            case 4:
                return ".mp3";
            case 5:
                return ".apk";
            case 6:
                return ".zip";
            case 7:
                return ".txt";
            default:
                return "";
        }
    }
}
