/*
 * Sends a request body by HTTP POST on a background thread while a form shows a gauge and a
 * running log. startRequest stores the URL, body and PostBuilder, resets cancelled, shows this
 * form and starts a worker. The worker opens the connection, writes the body, reads the whole
 * response into responseBody and may save it as a Draft. Cancel only sets the volatile cancelled
 * flag; the worker checks it between steps and closes its streams, so the next I/O call throws and
 * the request ends. closeStreams then hands control to handler.display after a cancel, or to
 * handler.showStatus with the response otherwise.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public final class PostConnectionForm
    extends Form 
    implements CommandListener 
{
    private final MobiBlog blog;
    private String responseBody;
    private String url;
    private String requestBody;
    private PostBuilder handler;
    private final Command cancelCommand;
    private Gauge progress;
    private StringItem logItem;
    /**
     * Written by the UI thread in commandAction and read by the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    public Runnable worker;
    /**
     * Set by the worker only after the output stream opens; reset to null at the start of each
     * request.
     */
    public HttpConnection connection;

    public PostConnectionForm(MobiBlog blog)
    {
        super("Connection");
        this.blog = blog;

        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // Maximum 85, starting at 10. The worker's last step sets 85, so a completed request fills
        // the gauge.
        progress = new Gauge
            (Strings.progressLabel[blog.language], false, 85, 10);
    
        addCommand(cancelCommand);
        setCommandListener(this);
        
        logItem = new StringItem
            (Strings.statusLabel[blog.language], "");

        append(progress);
        append(logItem);
    }

    public final void startRequest(String url, PostBuilder source,
                                   String requestBody)
    {
        this.url = url;
        this.handler = source;
        this.requestBody = requestBody;
        logItem.setText("");
        connection = null;

        // every request starts out not cancelled
        cancelled = false;
        // These fields belong to the worker. Its connection shadows the outer one, which is copied
        // from it once output is open.
        worker = new Runnable()
        {
            public HttpConnection connection = null;
            public DataInputStream input = null;
            public DataOutputStream output = null;

            public final void run()
            {    
                StringBuffer responseBuffer = new StringBuffer();
                int currentByte;
                responseBody = new String("");
                checkCancelled();    

                String environment;
                String useragent;
                byte[] bodyBytes;

                // Any exception while reading the platform property falls back to "unknown" for
                // the User-Agent suffix.
                try {    
                    environment = System.getProperty
                        ("microedition.platform");
                }
                catch (Exception e) {
                    environment = "unknown";
                } 
            
                try
                {
                    connection =
                        (HttpConnection) Connector.open(PostConnectionForm.this.url);
                    checkCancelled();
                    connection.setRequestMethod("POST");
                    checkCancelled();
                    useragent = "BlogPlanet/1.2 (J2ME/MIDP-1.0/CLDC-1.0) "
                        + environment;
                    connection.setRequestProperty
                        ("User-Agent", useragent);
                    checkCancelled();
                    // The length is counted in bytes of the platform default encoding, the same
                    // conversion used for bodyBytes below, e.g. "abc" gives 3.
                    connection.setRequestProperty
                        ("Content-Length",
                         String.valueOf(PostConnectionForm.this.requestBody.getBytes().length));
                    checkCancelled();
                    connection.setRequestProperty
                        ("Content-Type", "text/xml");
                    checkCancelled();
                    appendLog("Connecting...");
                    progress.setValue(15);
                    checkCancelled();

                    output = ((OutputConnection) connection)
                        .openDataOutputStream();
                    PostConnectionForm.this.connection = connection;
                    appendLog("Sending request...");
                    checkCancelled();
                    progress.setValue(20);
                    bodyBytes = PostConnectionForm.this.requestBody.getBytes();
                    output.write(bodyBytes);
                    checkCancelled();
                    progress.setValue(25);
                    input = ((InputConnection) connection)
                        .openDataInputStream();
                    checkCancelled();
                    progress.setValue(70);
                    appendLog("Reading response...");    
                    checkCancelled();
                    progress.setValue(75);
                    // Reads one byte at a time until end of stream; each byte value from 0 to 255
                    // becomes one char, with no charset decoding.
                    while ((currentByte = input.read()) != -1) {
                        checkCancelled();
                        responseBuffer.append((char) currentByte);
                    }

                    progress.setValue(82);
                    responseBody = responseBuffer.toString();
            
                    // When setting 16 reads "true", the raw response is stored through postStore
                    // as a new Draft.
                    boolean saveResponse = blog.settingsStore.getSetting
                        (16).equals("true");

                    if (saveResponse) {
                        Draft holder = new Draft(responseBody);
                        blog.postStore.savePost(holder);
                    }
                    checkCancelled();
                    appendLog("Checking answer...");
                    progress.setValue(85);
                }
                catch (IOException ioe) {
                    // Failures, including those forced by a cancel closing the streams, leave
                    // responseBody null.
                    responseBody = null;
                }
                catch (NullPointerException npe) {
                    responseBody = null;
                }
                finally
                {
                    // Runs whether run succeeds or fails, so the hand-off in closeStreams happens
                    // however the request ends.
                    closeStreams();
                }
            }
                
            // closing the streams makes the next I/O call fail,
            // which ends the request
            private void checkCancelled()
            {
                if (cancelled) {
                    closeStreams();
                }
            }
            // Closes output, input, then connection, skipping nulls. An IOException stops the
            // remaining closes, but the hand-off in finally still happens. It is reached both from
            // checkCancelled and from the finally in run.
            private void closeStreams()
            {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                }
                catch (IOException ioe) {
                }
                finally
                {
                    // The cancelled flag picks the target: the builder's display after a cancel,
                    // otherwise its status view with responseBody.
                    if (cancelled) {
                        blog.showScreen(handler.display);
                    }
                    else {
                        handler.showStatus(responseBody); 
                    }
                }
            }
        };
        // The form is requested as the current screen before the thread starts writing log lines
        // and gauge values to it.
        Thread thread = new Thread(worker);
        blog.showScreen(this);
        thread.start();
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        // Any command counts as a cancel, and before the first request it does nothing. The log
        // line is written only on the first press; later presses just keep the flag set.
        if (worker != null) {
            if (cancelled == false) {
                appendLog("Cancelled, please wait...");
            }
            cancelled = true;
        }
    }

    /**
     * Appends a line to the status text, with a newline only between entries. For example,
     * "Connecting..." followed by "Sending request..." gives "Connecting...\nSending request...".
     */
    private void appendLog(String txt)
    {
        String current = logItem.getText();
        StringBuffer newText = new StringBuffer();
        newText.append(current);

        if (current.length() > 0) {
            newText.append('\n');
        }

        newText.append(txt);
        logItem.setText(newText.toString());
    }
}
