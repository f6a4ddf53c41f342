package app.media.config;

/**
 * One video of a VOD playlist: its stream or file URL, title, thumbnail and id.
 */
public class VideoItem {

    private final String id;
    private final String title;
    private final String url;
    private final String thumbnail;

    /**
     * All fields are final and set only here, so an item never changes once it is built. None of
     * them is checked for null.
     */
    public VideoItem(String id, String title, String url, String thumbnail) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
