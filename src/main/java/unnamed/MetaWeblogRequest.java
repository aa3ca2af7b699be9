package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Helper class to upload media files and to add/edit postings.
 * The MetaWeblogRequest class uses the PostConnectionForm to handle posts
 * and uploads to a given blog
 * 
 */
public final class MetaWeblogRequest extends PostBuilder {
  /** constant value for NEW_POST_REQUEST */
  private static final int NEW_POST_REQUEST = 5;
  /** constant value for EDIT_POST_REQUEST */
  private static final int EDIT_POST_REQUEST = 6;
  /** constant value for MEDIA_POST_REQUEST */
  private static final int MEDIA_POST_REQUEST = 4;
  /** constant holding the actual request type */
  private int reqState;
  /** random number */
  private Random random = new Random(System.currentTimeMillis());
  /** picture currently being uploaded */
  private Post pendingMedia = null;
  /** post currently being sent */
  private Draft pendingPost = null;

  /**
   * Creates a MetaWeblogRequest instance for the given application
   * 
   * @param app
   */
  public MetaWeblogRequest(MobiBlog app) {
    super(app);
  }

  /**
   * Handles status messages. delivering response from a server. the answer given as
   * string will be parsed and analzed due to it's content show an error message or
   * success message
   * 
   * @param s
   */
  public final void showStatus(String s) {
    // Receives the server answer for the request last sent. reqState chooses the parser, so each
    // sender sets reqState before calling send. A null answer means nothing usable came back.
    response = s;
    Alert msg = null;

    // no server answer or something went wrong
    if (s == null) {
      // antwort == null -> no connection
      if (app.postConnectionForm.connection == null) {
        // A null answer with no open connection is reported as a connection problem. This alert
        // keeps the default timeout, unlike the other error alerts.
        msg = new Alert(Strings.errorTitle[MobiBlog.language],
            Strings.noConnectionMessage[MobiBlog.language], null, AlertType.ERROR);
      } else { // error handling
        // Error alerts stay until dismissed (Alert.FOREVER), while success alerts use the default
        // timeout.
        msg = new Alert(Strings.errorTitle[MobiBlog.language],
            Strings.errorPrefix[MobiBlog.language], null, AlertType.ERROR); // error if s
                                                       // is not valid
        msg.setTimeout(Alert.FOREVER);
      }
    } else {
      Draft t;
      Post p;
      switch (reqState) {
        // blog upload requested
        case NEW_POST_REQUEST:
          FlaggedText r = parseStringResponse(s);
          if (r.flag) {
            // The string returned by metaWeblog.newPost is stored in title, and editPost later
            // sends p.title as the first request parameter. The post is saved as published and the
            // list is flagged as changed.
            t = pendingPost;
            t.published = true;
            t.title = r.text;
            app.postStore.savePost(t);
            msg = new Alert(Strings.successTitle[MobiBlog.language],
                Strings.successMessage[MobiBlog.language], null, AlertType.CONFIRMATION);
            app.savedPostsList.reloadNeeded = true;
          } else {
            msg = new Alert(Strings.errorTitle[MobiBlog.language],
                Strings.errorPrefix[MobiBlog.language] + r.text, null, AlertType.ERROR);
            msg.setTimeout(Alert.FOREVER);
          }
          break;
        case EDIT_POST_REQUEST:
          FlaggedText r2 = parseBooleanResponse(s);
          if (r2.flag) {
            t = pendingPost;
            t.published = true;
            msg = new Alert(Strings.successTitle[MobiBlog.language],
                Strings.successMessage[MobiBlog.language], null, AlertType.CONFIRMATION);
            app.postStore.savePost(t);
            app.savedPostsList.reloadNeeded = true;
          } else {
            // When an edit fails, the post is only marked unpublished in memory and is not saved.
            t = pendingPost;
            t.published = false;
            msg = new Alert(Strings.errorTitle[MobiBlog.language],
                Strings.errorPrefix[MobiBlog.language] + r2.text, null, AlertType.ERROR);
            msg.setTimeout(Alert.FOREVER);
          }
          break;
        // media upload requested
        case MEDIA_POST_REQUEST:
          FlaggedText r3 = parseUploadResponse(s);
          if (r3.flag) {
            // and update the flag in the DB as well
            p = pendingMedia;
            // The picture is flagged and its author field takes the returned URL, then the entry
            // is written back through pictureIndexStore.
            p.flagged = true;
            p.author = r3.text; // the URL of the uploaded file arrives here
            app.pictureIndexStore.updateRecord(p);
            msg = new Alert(Strings.successTitle[MobiBlog.language],
                Strings.successMessage[MobiBlog.language], null, AlertType.CONFIRMATION);
            app.savedPicturesList.needsRefresh = true;
          } else {
            msg = new Alert(Strings.errorTitle[MobiBlog.language],
                Strings.errorPrefix[MobiBlog.language] + r3.text, null, AlertType.ERROR);
            msg.setTimeout(Alert.FOREVER);
          }
          break;
        // Any other reqState leaves msg null when showAlert is called.
        default:
          break;
      }
    }
    app.showAlert(msg, display);
  }

  /**
   * parses the response from the server and verifies, if the picture was sent to the server by looking
   * for an URL inside the respose.
   * 
   * @param s
   * @return the parse result, holding the URL on success
   */
  private FlaggedText parseUploadResponse(String s) {
    // Status codes in resultCode are -2 for an answer that was not understood, -1 for a
    // server fault (set in parseFault) and 0 for success. On success lastError carries the URL
    // rather than an error.
    response = s;
    int sparamsElementIdx;
    int elemEnd;
    String elem;

    sparamsElementIdx = response.indexOf("<methodResponse>");
    if (sparamsElementIdx < 0) {
      lastError = "Cannot find <methodResponse> in answer.";
      resultCode = -2;
      return new FlaggedText(false, lastError, resultCode);
    }
    // Skip the '<' of <methodResponse> so the next '<' found opens its first child. The name
    // between that '<' and '>' decides the branch and must match exactly, so "<params >" or
    // attributes count as an unknown answer.
    sparamsElementIdx++;
    sparamsElementIdx = response.indexOf("<", sparamsElementIdx);
    elemEnd = response.indexOf(">", sparamsElementIdx);
    sparamsElementIdx++;
    elem = response.substring(sparamsElementIdx, elemEnd);
    if (elem.equals("params")) {
      // everything went well so far....
      sparamsElementIdx++;
      // Preferred case: a member named url, whose value is read after "<value>", typed or not.
      sparamsElementIdx = response.indexOf("url", sparamsElementIdx);
      if (sparamsElementIdx == -1) {
        sparamsElementIdx = response.indexOf("http://", sparamsElementIdx);
        int urlEnd = response.indexOf("</", sparamsElementIdx);
        if (sparamsElementIdx < urlEnd && sparamsElementIdx < urlEnd && sparamsElementIdx != -1
            && urlEnd != -1) {
          // no message here: the URL sent by the server goes into the result
          lastError = response.substring(sparamsElementIdx, urlEnd);
          resultCode = 0;
          return new FlaggedText(true, lastError, resultCode);
        }
        lastError = "Cannot find URL in answer.";
        resultCode = -2;
        return new FlaggedText(false, lastError, resultCode);
      }
      // skip "<value>"; a typed value also loses its <string> tags
      sparamsElementIdx = response.indexOf("<value>", sparamsElementIdx) + 7;
      lastError = response.substring(sparamsElementIdx, response.indexOf("</value>", sparamsElementIdx));
      if (lastError.startsWith("<string>"))
        lastError = lastError.substring(8);
      if (lastError.endsWith("</string>"))
        lastError = lastError.substring(0, lastError.length() - 9);
      resultCode = 0;
      return new FlaggedText(true, lastError, resultCode);
    }
    if (elem.equals("fault")) {
      // parseFault reads the response field, which was set at the top of this method.
      parseFault();
      return new FlaggedText(false, lastError, resultCode);
    }
    lastError = "Cannot identify answer type: " + elem;
    resultCode = -2;
    return new FlaggedText(false, lastError, resultCode);
  }

  /**
   * parser for an StringResponse from a metaweblog server. Extracts the string value
   * of the answer.
   * 
   * @return the result class holding the data
   * @param s string holding the response from the server
   */
  private FlaggedText parseStringResponse(String s) {
    // For example, "<params><param><value><string>42</string></value></param></params>" yields
    // "42". Untyped value text is returned as it is.
    response = s;
    int sparamsElementIdx;
    int elemEnd;
    String elem;

    sparamsElementIdx = response.indexOf("<methodResponse>");
    if (sparamsElementIdx < 0) {
      lastError = "Cannot find <methodResponse> in answer.";
      resultCode = -2;
      return new FlaggedText(false, lastError, resultCode);
    }
    sparamsElementIdx++;
    sparamsElementIdx = response.indexOf("<", sparamsElementIdx);
    elemEnd = response.indexOf(">", sparamsElementIdx);
    sparamsElementIdx++;
    elem = response.substring(sparamsElementIdx, elemEnd);
    if (elem.equals("params")) {
      // everything went well so far....
      sparamsElementIdx = response.indexOf("<value>", sparamsElementIdx);
      int valueEnd = response.indexOf("</value>", sparamsElementIdx);
      elem = response.substring(sparamsElementIdx + 7, valueEnd);
      if (elem.startsWith("<string>")) {
        // 8 and 9 are the lengths of "<string>" and "</string>".
        elem = elem.substring(8);
        if (elem.endsWith("</string>"))
          elem = elem.substring(0, elem.length() - 9);
      }
      lastError = elem;
      resultCode = 0;
      return new FlaggedText(true, lastError, resultCode);
    }
    if (elem.equals("fault")) {
      parseFault();
      return new FlaggedText(false, lastError, resultCode);
    }
    lastError = "Cannot identify answer type: " + elem;
    resultCode = -2;
    return new FlaggedText(false, lastError, resultCode);
  }

  /**
   * parses the server answer in data and extracts a boolean flag indicating, if the request was
   * successfull
   * 
   * @param s holding the server answer from an metaweblog.editPost request
   */
  private FlaggedText parseBooleanResponse(String s) {
    // Same layout as parseStringResponse, but it unwraps <boolean> instead: "<boolean>1</boolean>"
    // gives "1" as the value.
    response = s;
    int sparamsElementIdx;
    int elemEnd;
    String elem;

    sparamsElementIdx = response.indexOf("<methodResponse>");
    if (sparamsElementIdx < 0) {
      lastError = "Cannot find <methodResponse> in answer.";
      resultCode = -2;
      return new FlaggedText(false, lastError, resultCode);
    }
    sparamsElementIdx++;
    sparamsElementIdx = response.indexOf("<", sparamsElementIdx);
    elemEnd = response.indexOf(">", sparamsElementIdx);
    sparamsElementIdx++;
    elem = response.substring(sparamsElementIdx, elemEnd);
    if (elem.equals("params")) {
      // everything went well so far....
      sparamsElementIdx = response.indexOf("<value>", sparamsElementIdx);
      int valueEnd = response.indexOf("</value>", sparamsElementIdx);
      elem = response.substring(sparamsElementIdx + 7, valueEnd);
      if (elem.startsWith("<boolean>")) {
        // 9 and 10 are the lengths of "<boolean>" and "</boolean>".
        elem = elem.substring(9);
        if (elem.endsWith("</boolean>"))
          elem = elem.substring(0, elem.length() - 10);
      }
      lastError = elem;
      resultCode = 0;
      return new FlaggedText(true, lastError, resultCode);
    }
    if (elem.equals("fault")) {
      parseFault();
      return new FlaggedText(false, lastError, resultCode);
    }
    lastError = "Cannot identify answer type: " + elem;
    resultCode = -2;
    return new FlaggedText(false, lastError, resultCode);
  }

  /**
   * extracts the fault string of an XML-RPC fault answer into lastError
   */
  private void parseFault() {
    // The fault message is the first <value> after "faultString", with its <string> wrapper
    // removed if present. Setting resultCode to -1 lets callers tell a server fault from an
    // unparsable answer.
    scanIndex = response.indexOf("faultString", scanEnd);
    int valueStart = response.indexOf("<value>", scanIndex);
    valueStart += 7; // "<value>".length();
    int valueEnd = response.indexOf("</value>", valueStart);
    lastError = response.substring(valueStart, valueEnd);
    if (lastError.startsWith("<string>")) {
      lastError = lastError.substring(8, lastError.length());
    }
    if (lastError.endsWith("</string>")) {
      lastError = lastError.substring(0, lastError.length() - 9);
    }
    resultCode = -1;
  }

  /**
   * used to build the <code>metaWeblog.newMediaObject()</code> request for the server. A number of
   * parameters is needed here: <br>
   * <blockquote>
   * 
   * <table border=1 summary="">
   * <tr bgcolor="#ccccff">
   * <td align=left>
   * <code><b>Parameter</b></code></td>
   * <td align=left><code><b>offset</b></code></td>
   * <tr>
   * <td align=left>
   * <code>Blog ID</code></td>
   * <td align=left><code>blogid</code></td>
   * <tr>
   * <td align=left>
   * <code>Username</code></td>
   * <td align=left><code>username</code></td>
   * <tr>
   * <td align=left>
   * <code>Password</code></td>
   * <td align=left><code>password</code></td>
   * <tr>
   * <td align=left>
   * <code>Media Base64</code></td>
   * <td align=left><code>bits</code></td>
   * <tr>
   * <td align=left>
   * <code>File name</code></td>
   * <td align=left><code>name</code></td>
   * </table>
   * 
   * </blockquote>
   * 
   * @param blogId id of the blog, where the entry will be posted
   * @param username
   * @param password
   * @param base64data binary data of the file to upload encoded in Base64
   * @param fileType JPEG, PNG or GIF
   * @param filename
   * @return an xml string for the <code>metaWeblog.newMediaObject()</code> request
   */
  private String buildNewMediaObjectXml(String blogId, String username, String password,
      String base64data, String fileType, String filename) {
    // Values are inserted without escaping, and callers pass the password already escaped. The
    // name and type values carry no type tag, which XML-RPC reads as string. The 1024 capacity is
    // only a start, since the Base64 image makes the buffer grow.
    StringBuffer s = new StringBuffer(1024);
    s.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    s.append("<methodCall><methodName>metaWeblog.newMediaObject</methodName>");
    // write parameter area to string
    s.append("<params>");
    // write every param to the string in the form <param><value></value></param>
    s.append("<param><value><string>").append(blogId).append("</string></value></param>");
    s.append("<param><value><string>").append(username).append("</string></value></param>");
    s.append("<param><value><string>").append(password).append("</string></value></param>");
    // create the big struct (that's the hard part isn't it?)
    s.append("<param><value>");
    s.append("<struct>");
    // add the binary media content to the string
    s.append("<member><name>").append("bits").append("</name><value>");
    s.append("<base64>").append(base64data).append("</base64></value></member>");
    // add the name
    s.append("<member><name>").append("name").append("</name><value>");
    s.append(filename);
    s.append("</value></member>");
    // add the type
    s.append("<member><name>").append("type").append("</name><value>");
    // fileType becomes the MIME subtype, so "png" gives "image/png".
    s.append("image/").append(fileType);
    s.append("</value></member>");
    // close the struct
    s.append("</struct>");
    // close the param and params
    s.append("</value></param></params>");
    // close the string
    s.append("</methodCall>");
    return s.toString();
  }

  /**
   * will upload a picture via metaweblog.newMediaObject. Sends a XMLRPC call to the blog server. The
   * system should then give some feed back if the the upload was successfull or not.
   */
  public final void uploadMedia(Post p, Displayable cancelScreen) {
    // Order matters: loadSettings must run before blogId, userName, password and baseUrl are read.
    // reqState must be set before send so showStatus parses the answer as an upload.
    display = cancelScreen;
    this.pendingMedia = p;

    // username and password now needed
    loadSettings();

    String repo;
    String escapedPassword = escapeHtml(password);
    // The whole picture is Base64 encoded in memory, which grows it by a third: 30000 bytes become
    // 40000 characters.
    String cooked = new String(Base64.encode(app.pictureStore.getBlob(p.blobId)));
    // The file name is the time-and-random id plus the image format as its extension. If
    // generateUniqueId returns null, concatenation yields "null" as the name part.
    repo = generateUniqueId() + "." + p.imageFormat;
    String fileType = p.imageFormat;

    requestBody = buildNewMediaObjectXml(blogId, userName, escapedPassword, cooked, fileType, repo);

    // prepare the global response state, so we can handle returned data correctly
    reqState = MEDIA_POST_REQUEST;
    app.postConnectionForm.startRequest(baseUrl, this, requestBody);
  }

  /** NEW_POST_REQUEST METHOD */

  /**
   * posts it as XMLRPC call to the server.
   */
  public final void newPost(Draft post, Displayable cancelScreen) {
    // trialFooter is a field, so clearing it when logged in also drops the footer from later
    // requests of this instance. Otherwise the footer is appended, escaped, to the description.
    if (app.loggedIn)
      trialFooter = "";
    /*
     * <?xml version="1.0" encoding="ISO-8859-1"?> <methodCall>
     * <methodName>metaWeblog.newPost</methodName> <params>
     * <param><value><string>38</string></value></param>
     * <param><value><string>Username</string></value></param>
     * <param><value><string>Password</string></value></param>
     * <param><value> <struct>
     * <member><name>title</name><value><string>Beispiel</string></value></member>
     * <member><name>description</name><value><string> Text Text Ja mehr Text
     * ?</string></value></member>
     * 
     * 
     * </struct> </value> </param>
     * <param><value><boolean>1</boolean></value></param> </params> </methodCall>
     */

    display = cancelScreen;
    this.pendingPost = post;

    loadSettings();

    // Text and category are escaped here because the builder appends them into the XML unchanged.
    String text = escapeHtml(post.text);
    String category = escapeHtml(post.category);
    String escapedPassword = escapeHtml(password);

    // category fills the title member.
    requestBody = buildNewPostXml(blogId, userName, escapedPassword, category, text, publish);
    reqState = NEW_POST_REQUEST; // remember the actual request state for callback
    app.postConnectionForm.startRequest(baseUrl, this, requestBody);
  }

  /**
   * build the xml content for a new post posting
   * 
   * @param blogId id of the blog where the to-be- entry will appear
   * @param username username we're loggen in with
   * @param password password
   * @param title title of the entry
   * @param description text of the entry
   * @param publish true or false - publish the entry or not?
   * @return a valid xml string to be posted
   */
  private String buildNewPostXml(String blogId, String username, String password, String title,
      String description, boolean publish) {
    // The publish flag is sent as an XML-RPC boolean, which takes 1 or 0 rather than true or
    // false.
    StringBuffer s = new StringBuffer(1024);
    int publishInt;
    if (publish)
      publishInt = 1;
    else
      publishInt = 0;

    s.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    s.append("<methodCall><methodName>metaWeblog.newPost</methodName>");
    // write parameter area to string
    s.append("<params>");
    // write every param to the string in the form <param><value></value></param>
    s.append("<param><value><string>").append(blogId).append("</string></value></param>");
    s.append("<param><value><string>").append(username).append("</string></value></param>");
    s.append("<param><value><string>").append(password).append("</string></value></param>");
    // create the big struct holding title, description (and so on if the
    // server pussibilitys will increase ;)
    s.append("<param><value>");
    s.append("<struct>");
    // add the title
    s.append("<member><name>").append("title").append("</name><value>");
    s.append("<string>").append(title).append("</string></value></member>");
    // add description, that will be the most text
    s.append("<member><name>").append("description").append("</name><value>");
    s.append("<string>").append(description).append(escapeHtml(trialFooter))
        .append("</string></value></member>");
    // close the struct
    s.append("</struct>");
    // close the param and params
    s.append("</value></param>");
    // add the publish / draft value
    s.append("<param><value><boolean>").append(publishInt).append("</boolean></value></param>");
    // finish the param section
    s.append("</params>");
    // closing all xml entities
    s.append("</methodCall>");

    return s.toString();
  }

  /** EDIT_POST_REQUEST METHOD */
  /**
   * builds a valid xmlrpc call and does the http post to the server. The feed back is
   * analyzed in showStatus().
   */
  public final void editPost(Draft p, Displayable cancelScreen) {
    // As in newPost, the footer is dropped only when logged in.
    if (app.loggedIn)
      trialFooter = "";

    /*
     * <?xml version="1.0" encoding="ISO-8859-1"?> <methodCall>
     * <methodName>metaWeblog.editPost</methodName> <params>
     * <param><value><string>38</string></value></param>
     * <param><value><string>Username</string></value></param>
     * <param><value><string>Password</string></value></param>
     * <param><value> <struct>
     * <member><name>title</name><value><string>Beispiel</string></value></member>
     * <member><name>description</name><value><string> Text Text Ja mehr Text
     * ?</string></value></member>
     *  </struct> </value> </param>
     * <param><value><boolean>1</boolean></value></param> </params> </methodCall>
     */

    display = cancelScreen;
    this.pendingPost = p;

    loadSettings();

    String text = escapeHtml(p.text);
    String category = escapeHtml(p.category);
    String escapedPassword = escapeHtml(password);

    // p.title is sent as the post id, which is the value stored by a successful newPost. category
    // again fills the title member.
    requestBody = buildEditPostXml(p.title, userName, escapedPassword, category, text, publish);
    reqState = EDIT_POST_REQUEST;
    app.postConnectionForm.startRequest(baseUrl, this, requestBody);
  }

  /**
   * @param pId post id
   * @param uName userName
   * @param pWord password
   * @param cat category
   * @param desc description (message)
   * @param pub published?
   * @return a valid xml string representing the request to be posted
   */
  private String buildEditPostXml(String pId, String uName, String pWord, String cat, String desc,
      boolean pub) {
    // The body matches buildNewPostXml apart from the method name and the post id as the first
    // parameter.
    StringBuffer sb = new StringBuffer(1024);
    int pubInt;
    if (pub) {
      pubInt = 1;
    } else {
      pubInt = 0;
    }
    sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    sb.append("<methodCall><methodName>metaWeblog.editPost</methodName>");
    // write parameter area to string
    sb.append("<params>");
    // write every param to the string in the form <param><value></value></param>
    sb.append("<param><value><string>").append(pId).append("</string></value></param>");
    sb.append("<param><value><string>").append(uName).append("</string></value></param>");
    sb.append("<param><value><string>").append(pWord).append("</string></value></param>");
    // create the big struct holding title, description (and so on if the
    // server pussibilitys will increase ;)
    sb.append("<param><value>");
    sb.append("<struct>");
    // add the title
    sb.append("<member><name>").append("title").append("</name><value>");
    sb.append("<string>").append(cat).append("</string></value></member>");
    // add description, that will be the most text
    sb.append("<member><name>").append("description").append("</name><value>");
    sb.append("<string>").append(desc).append(escapeHtml(trialFooter)).append("</string></value></member>");
    // close the struct
    sb.append("</struct>");
    // close the param and params
    sb.append("</value></param>");
    // add the publish / draft value
    sb.append("<param><value><boolean>").append(pubInt).append("</boolean></value></param>");
    // finish the param section
    sb.append("</params>");
    // closing all xml entities
    sb.append("</methodCall>");
    return sb.toString();
  }

  /**
   * build a string reprensenting a unique id consiting of current date and time + 4 byte random
   * signed integer in hex format. Used for image upload in uploadMedia() to produce a unique
   * filename for the binary image
   * 
   * @return a valid unique id, or null if the random part could not be built
   */
  private String generateUniqueId() {
    // The id layout is yyyyMMddHHmm plus 8 hex digits, 20 characters in all; month 3 and hour 9
    // give "03" and "09". Minute resolution alone would repeat within a minute, so the random part
    // separates such uploads.
    Calendar cal = Calendar.getInstance();
    Date date = new Date(System.currentTimeMillis());

    cal.setTime(date);
    // get the current date and time and find out
    // year, num hours etc. this way, it's possible to build a 'unique' dumb
    // filename
    int year = cal.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, hence the +1.
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);

    // zero padding
    String monthStr = Integer.toString(month);
    String dayStr = Integer.toString(day);
    String hourStr = Integer.toString(hour);
    String minuteStr = Integer.toString(minute);
    if (month < 10)
      monthStr = "0".concat(monthStr);
    if (day < 10)
      dayStr = "0".concat(dayStr);
    if (hour < 10)
      hourStr = "0".concat(hourStr);
    if (minute < 10)
      minuteStr = "0".concat(minuteStr);
    // add the 'current' date+time to the uuid
    String uuid = new String(year + monthStr + dayStr + hourStr + minuteStr);

    String randomHex = "";
    try {
      // get a byte array from a random integer value
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      // random is seeded with the construction time. writeInt emits the int as 4 bytes, high byte
      // first.
      dos.writeInt(random.nextInt());
      // retrieve the byte array from the byte array output stream...
      byte[] bytes = baos.toByteArray();

      int length = 4; // our int random value has 4 bytes so far
      // process the bytes and convert them to hexadecimal numbers representing
      // the
      // random number
      for (int i = 0; i < length; i++) {
        // Adding 0x100 forces three hex digits so substring(1) keeps two with the leading zero:
        // byte 0x0a gives 0x10a, then "10a", then "0a".
        randomHex += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
      }
      // closing all resources is a must for a javame app
      dos.close();
      baos.close();
    } catch (Exception ex) {
      // Any failure here makes the whole id null, not just the random part.
      return null;
    }
    // add the random value to the uuid
    uuid = uuid + randomHex;
    return uuid;
  }
}
