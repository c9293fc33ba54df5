package unnamed;

import java.io.File;

/**
 * Download worker: processes its task, then keeps taking further tasks
 * from the shared queue until it is empty
 */
public class PageFetcher extends HttpSessionBase {

    /**
     * Tasks are taken one after another; the field is replaced by each task polled from the queue.
     */
    public DownloadTask task;
    public String referer;  //referer URL of the current task

    /**
     * Initializes the download worker
     * @param task first task to be processed
     */
    public PageFetcher(DownloadTask task) {
        // The first task's profile configures the session; run() switches the profile for every
        // later task.
        super(2, task.getProfile());
        this.task = task;
    }

    /**
     * Sets some generic HTTP header fields before initiating a connection
     */
    public final void setRequestHeaders() {
        //initialize the HTTP request
        request = new HttpRequest(HttpRequest.GET, hostUrl, 1);

        //append some fields
        request.addHeader("accept", "*/*");
        // The value follows the current application language, so it changes after setLanguage.
        request.addHeader("accept-language", AppState.getLanguageCode());
        request.addHeader("host", hostUrl.getHostHeader());
        request.addHeader("connection", "keep-alive");
        request.addHeader("proxy-connection", "keep-alive");

        //optionally append the referer field
        if (referer != null) {
            // Only tasks that carry a referer send one; after a 302 it holds the URL that
            // redirected.
            request.addHeader("referer", referer);
        }

        //finally append the user agent field
        StringBuffer agent = new StringBuffer(45).append("Mozilla/4.0 (compatible)");

        //depending on the configuration, optionally append a suffix
        if (profile.userAgentAdd) {
            // With userAgentAdd the profile's userAgentManual is appended directly after the base agent
            // text.
            agent.append(profile.userAgentManual);
        }

        request.addHeader("user-agent", agent.toString());
    }

    /**
     * Checks the cache state of the current URL and sends the request if needed
     * @return 0 to process the response, 1 if the cached copy can be used,
     * -1 if the response shall not be followed, -2 to skip the URL
     */
    private final int fetchStatus() throws Exception {
        //refresh the URL status
        hostUrl.resetCache();

        if (super.isOwnPage()) {

            // A cached copy is skipped when it lies under the search path or the refreshed state
            // no longer marks the URL as cached.
            if (hostUrl.getPath().startsWith("/WebAssistant/search/") || !hostUrl.isFile()) {
                return -2;
            }

            super.openCachedCopy(false);
            return 1;
        } else if (hostUrl.isFile()) {

            try {

                // The flag is cleared before any network step, so it stays cleared if an exception
                // is rethrown below.
                super.openCachedCopy(false);

                long maxAge;

                //no previous response?
                if (response == null) {
                    // Without an earlier response the interval starts at the 10 minute floor.
                    maxAge = 600000;
                } else {

                    //initial value for the confirmation interval based on the MIME type
                    String type = response.getContentType();
                    if (type == null) {
                        maxAge = profile.minReloadTime;
                    } else if ("text/html".equals(type)) {
                        maxAge = profile.htmlReloadTime;
                    } else {
                        maxAge = profile.gifReloadTime;
                    }
                }

                //the interval is at least 10 minutes
                if (maxAge < 600000) {
                    // Example: a requestCount of 300000 is raised to 600000, so an HTML copy saved
                    // 5 minutes ago is served from disk.
                    maxAge = 600000;
                }

                //obtain the last modification time of the local file
                File file = hostUrl.getFile();
                long lastModified = file.lastModified();
                long now = System.currentTimeMillis();

                //is the local file's age less than the confirmation interval?
                if (lastModified + maxAge >= now) {
                    // The copy is fresh enough, so no connection is opened.
                    return 1;
                }

                //open the connection
                if (!super.isReady(hostUrl.getUrl())) {
                    return -2;
                }

                //set headers
                setRequestHeaders();

                //conditionally add the modification date of the existing copy
                String last = response == null ? null : response.getLastModified();
                // last is read before sendRequest; the check further down compares it with the
                // response as it is after the request.
                if (last != null) {
                    request.setHeader("if-modified-since", last);
                }

                //send the http request
                super.fetch();

                //status code is 304 if the file has not been modified since
                //the date specified with the HTTP header field 'If-Modified-Since'
                if (response.isStatus(304)) {

                    // Touching the file restarts the freshness interval; if that fails the copy is
                    // still used and only revalidated sooner.
                    try {

                        //update the file's date info on the file system
                        file.setLastModified(now);
                    } catch (Exception error) {
                        ; //ignore it
                    }

                    //file was not modified
                    return 1;
                }

                //if both modification dates are identical, the document
                //is taken as unchanged
                if (last != null && last.equals(response.getLastModified())) {

                    // Same handling as a 304: refresh the file time and ignore a failure.
                    try {

                        //update the file's date info on the file system
                        file.setLastModified(now);
                    } catch (Exception error) {
                    }

                    //close this session
                    contentSource.close();
                    return 1;
                }

                //the cached file doesn't match the online date:
                //mark the URL as not cached
                hostUrl.setCached(false);

                // Non-recursive tasks process every response; recursive ones only the types
                // accepted by isCacheable.
                if (!task.isRecursive()) {
                    return 0;
                }

                //check the MIME type of the response
                String type = response.getContentType();
                if (this.isCacheable(type)) {
                    return 0;
                }

                //don't follow the link
                return -1;
            } catch (Exception error) {

                //socket session could be open
                if (contentSource != null) {
                    // The exception is rethrown so that run() logs it.
                    contentSource.close();
                }

                throw error;
            }
        }

        //open the connection
        if (!super.isReady(hostUrl.getUrl())) {
            // A return of -2 also tells run() not to save a result.
            return -2;
        }

        //set HTTP header fields
        setRequestHeaders();

        //get the HTTP response
        try {

            // An uncached URL is always requested; no freshness check applies.
            super.fetch();

            //continuing is optional
            if (!task.isRecursive()) {
                return 0;
            }

            //check the MIME type of the response
            String type = response.getContentType();
            if (this.isCacheable(type)) {
                return 0;
            }

            //don't follow the link
            return -1;
        } catch (Exception error) {

            //socket session could be open
            contentSource.close();
            throw error;
        }
    }

    /**
     * Checks whether the MIME type of a downloaded file shall cause the
     * downloader to process the response
     * @param type MIME type of a downloaded file
     * @return process the response?
     */
    private final boolean isCacheable(String type) {
        // A null type never qualifies and HTML always does. With frettLinkAll every type qualifies.
        // Images, PDF and zip or compress archives each need their own flag (frettLinkImg, frettLinkPdf,
        // frettLinkZip); && binds tighter than ||, so each flag pairs only with its type test.
        return type != null &&
                (profile.frettLinkAll ||
                "text/html".equals(type) ||
                profile.frettLinkImg && type.startsWith("image/") ||
                profile.frettLinkPdf && "application/pdf".equals(type) ||
                profile.frettLinkZip && ("application/zip".equals(type) || "application/x-compress".equals(type)));
    }

    /**
     * Keeps fetching HTML pages and other documents through HTTP
     * until the task queue is empty
     */
    public final void run() {
        // do-while, so the task given to the constructor runs before the queue is polled.
        do {

            //get the current recursion level
            int depth = task.getDepth();
            // Stays -2 when fetchStatus throws, so no result is saved for that task.
            int p = -2;  //initial status code
            hostUrl = task.getUrl();
            referer = task.getReferer();

            //load the surf set of the task
            profile = task.getProfile();

            try {

                //check the cache state and send the request if needed
                if ((p = this.fetchStatus()) == 0) {

                    //invoke the appropriate handler to process each HTTP status
                    switch (response.getStatusCode()) {

                        //OK
                        case 200:
                            this.markLoading();

                            //link processing needed?
                            if (response.isContentType("text/html") &&
                                    !hostUrl.hasExtension("js") &&
                                    !hostUrl.hasExtension("css")) {

                                //lazily initialize the content rewriter
                                if (rewriter == null) {
                                    // Created once per worker with the profile at first use; later
                                    // tasks reuse it.
                                    rewriter = new ContentRewriter(profile);
                                }

                                //parse HTML document links and image sources
                                rewriter.load(contentSource.readBodyAndCache(), hostUrl);
                                // Links found on this page are queued one level shallower.
                                this.queueLinks(depth - 1);
                            } else {

                                //store the body in the cache
                                contentSource.writeBodyToSink();
                            }

                            //update the stats
                            bytesReceived += response.getContentLength();
                            this.endRequest();
                            requestCount++;
                            break;

                        //302 (moved temporarily)
                        case 302:
                            // The body is stored and the redirect saved for the original URL;
                            // hostUrl then becomes the target with depth 2, which this loop does
                            // not fetch, so status -2 keeps the saveResult below from recording it.
                            String p1 = response.getHeader("location");
                            String p2;
                            if (p1 != null && (p2 = this.lookupLocation(p1)) != null) {
                                this.markLoading();

                                contentSource.readBodyAndCache();

                                this.logTransfer(hostUrl, response);
                                referer = hostUrl.getUrl();
                                hostUrl = new HostUrl(p2, profile.folders, profile.filterSettings);
                                hostUrl.setRedirectLimit(2);
                                p = -2;
                            } else {
                                // A 302 without a resolvable location only counts as finished.
                                this.endRequest();
                                requestCount++;
                            }
                            break;

                        //default: failure
                        default:
                            // Every status other than 200 and 302 ends here and is logged with its
                            // code.
                            this.logEvent("", " (" + response.getStatusCode() + ')');
                            this.endRequest();
                            requestCount++;
                            break;
                    }
                }
            } catch (Exception error) {
                this.logEvent("", error);
                // Cleared so the result saved below carries no stale response.
                response = null;
            }

            //update the result pages
            if (p != -2) {
                // Runs for status 0, 1 and -1, and for exceptions thrown after fetchStatus
                // returned; not after a followed 302, which saved its result above.
                this.logTransfer(hostUrl, response);
            }
        } while ((task = AppState.taskQueue.poll()) != null);

        //all tasks have been finished
        close();
        AppState.taskQueue.startWorkers(-1);
    }
}
