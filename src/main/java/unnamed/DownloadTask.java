package unnamed;

/**
 * Represents an HTTP download request, in addition also delivers the
 * properties of the containing page
 */
public class DownloadTask {

    public HostUrl url;
    /**
     * Sent as the referer header.
     */
    public String referer;
    public SurfSettings profile;
    /**
     * Each level of followed links gets one less, because run() queues them with depth - 1.
     */
    public int depth;
    public boolean recursive;

    /**
     *
     * @param url represented HTTP URL
     */
    public DownloadTask(HostUrl url, String referer, SurfSettings profile, int depth, boolean recursive) {
        this.url = url;
        this.referer = referer;
        this.profile = profile;
        this.depth = depth;
        this.recursive = recursive;
    }

    /**
     * Returns the represented URL
     * @return represented URL
     */
    public final HostUrl getUrl() {
        return this.url;
    }

    /**
     * Returns the referer of this task
     * @return referer address
     */
    public final String getReferer() {
        return referer;
    }

    /**
     * Returns the download properties of the current HTML page
     * @return surf set profile
     */
    public final SurfSettings getProfile() {
        return this.profile;
    }

    /**
     *
     * @return request level in the document tree
     */
    public final int getDepth() {
        return depth;
    }

    /**
     * Indicates whether this task desires a following of related URLs (links, images)
     * @return recursive task?
     */
    public final boolean isRecursive() {
        return recursive;
    }

    /**
     * Hash code is based on the represented URL
     * @return hash code of the URL
     */
    public final int hashCode() {
        // Equality and hash use only the URL, so tasks for the same URL with a different referer,
        // depth or profile are equal.
        return url.hashCode();
    }

    /**
     * Returns whether this task is the same as another one
     * @param object generic object
     * @return tasks have the same represented URL?
     */
    public final boolean equals(Object object) {
        if (object instanceof DownloadTask && url.equals(((DownloadTask) object).getUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Textual description of this task
     * @return textual description
     */
    public final String toString() {
        // The address is also the key TaskQueue uses to drop duplicates.
        return url.getUrl();
    }
}
