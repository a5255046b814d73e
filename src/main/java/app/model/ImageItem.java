package app.model;

/**
 * One sticker or background cell: remote thumbnail url, local folder and file, remote link.
 */
public class ImageItem {
    public String url;
    public boolean downloaded;
    /**
     * Set during a download; BackgroundDownloadCallback clears it after both success and failure.
     */
    public boolean loading;
    public String folder;
    public String fileName;
    public String link;

    public ImageItem(String url, boolean downloaded, String folder, String fileName, String link) {
        this.url = url;
        this.downloaded = downloaded;
        this.folder = folder;
        this.fileName = fileName;
        this.link = link;
    }
}
