package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import javax.microedition.lcdui.Displayable;

/**
 * Holds the blog account settings and prepares the html text of posts.
 */
public class PostBuilder {

    public final MobiBlog app; // reference to app object

    public String userName;
    public String password;
    public String blogId;
    public String baseUrl;
    public Displayable display;
    public String lastError;
    public String requestBody;
    public int resultCode;
    public int scanIndex;
    public int scanEnd;
    public boolean publish;
    public String response;

    // footer of posts made with the trial version
    public String trialFooter = "<p><font size=\"-2\"><b>---<br />This post was made with a trial version of PhotoPost, a photo blog client for mobile phones.  For more information visit <a href=\"http://www.photopost.example/\" target=\"_blank\">www.photopost.example</a></b>.</font></p>";

    public PostBuilder(MobiBlog host) {
        this.app = host;
    }

    /**
     * Copies the account settings out of the store by numeric key: 1 user, 2 password, 3 blog id,
     * 4 publish flag, 11 host, 12 port, 13 path.
     */
    public final void loadSettings() {
        this.blogId = app.settingsStore.getSetting(3);
        this.userName = app.settingsStore.getSetting(1);
        this.password = app.settingsStore.getSetting(2);
        this.baseUrl = new StringBuffer("http://").append(app.settingsStore.getSetting(11)).append(":").append(app.settingsStore.getSetting(12)).append(app.settingsStore.getSetting(13)).toString();
        // Unlike the settings forms, this has no null guard, so key 4 must hold a string here.
        if (app.settingsStore.getSetting(4).equals("true")) {
            this.publish = true;
        } else {
            this.publish = false;
        }
    }

    public void showStatus(String message) {
    }

    /**
     * Escape illegal xml characters in a string
     */
    public final String escapeHtml(String str) {
        // A null str throws NullPointerException, and an empty one returns "".
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '<':
                    result.append("&lt;");
                    break;

                case '>':
                    result.append("&gt;");
                    break;

                case '&':
                    result.append("&amp;");
                    break;

                case '"':
                    result.append("&quot;");
                    break;

                case '\'':
                    result.append("&apos;");
                    break;
                // Umlauts and ß come out as "&amp;auml;" and so on, so one round of XML decoding
                // leaves the HTML entity "&auml;".
                case 'ß':
                    result.append("&amp;szlig;");
                    break;
                case 'ä':
                    result.append("&amp;auml;");
                    break;
                case 'ö':
                    result.append("&amp;ouml;");
                    break;
                case 'ü':
                    result.append("&amp;uuml;");
                    break;
                case 'Ä':
                    result.append("&amp;Auml;");
                    break;
                case 'Ö':
                    result.append("&amp;Ouml;");
                    break;
                case 'Ü':
                    result.append("&amp;Uuml;");
                    break;
                default:
                    result.append(ch);
            }
        }
        return result.toString();
    }

}
