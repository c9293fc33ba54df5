package unnamed;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Client connection that redirects requests once the evaluation period has ended
 */
public class EvaluationConnection extends ClientHandler {

    /**
     * Once false it stays false for all connections; nothing here sets it back.
     */
    public static boolean evaluationActive = true;
    public static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    static {
        httpDateFormat.setLenient(true);
    }

    /**
     * Initiates the request handler
     * @param socket client socket
     */
    public EvaluationConnection(Socket socket) throws Exception {
        super(socket);
    }

    /**
     * Handles a single http request and checks the evaluation period
     * @return instance ready for the next request?
     */
    public final boolean handleRequest() throws Exception {

        //handle the request, if possible
        boolean p;
        // Only answers not served from the cache are checked.
        if ((p = super.handleRequest()) && !hostUrl.isFile()) {

            //while evaluation is still active
            String last;
            if (evaluationActive && (last = response.getLastModified()) != null) {

                //validate the time of the response
                try {

                    //check the timestamp
                    long deadline = LicenseManager.licenseData.registerTime + 86400000; //1 day after installation
                    // deadline is installation time plus 86400000 ms (24 hours). Both
                    // Last-Modified and the network time must be past it; a parse or lookup
                    // failure keeps the evaluation active.
                    if (httpDateFormat.parse(last).getTime() > deadline && NetworkTime.fetchTime() > deadline) {

                        //evaluation has ended
                        evaluationActive = false;
                    }
                } catch (Exception error) {
                    //keeps the program running as-is
                }
            }

            //filter the results, if necessary
            if (!evaluationActive && !hostUrl.isAllowed()) {

                //redirect to the evaluation page
                super.redirect(AppState.urlSite("evaluation.html"));
                // false means this connection is not reused after the redirect.
                return false;
            }
        }

        return p;
    }
}
