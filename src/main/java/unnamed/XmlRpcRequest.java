/*
 * Builds Blogger XML-RPC method calls for new, edited and deleted posts and for the user's blog
 * list, and hands each body to the app's post connection form. Each start method stores the target
 * post and screen, calls loadSettings, records an operation number from 1 to 4 and starts the
 * request. showStatus switches on that number to choose a string-search parser and to update the
 * post, the post store and the saved-post list. The parsers share response, scanIndex, scanEnd,
 * lastError and resultCode with parseFault, so response must be set before a fault is read.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Sends Blogger API calls via XML-RPC and handles the server answers.
 */
public final class XmlRpcRequest extends PostBuilder
{	private int operation;
    /**
     * Sent as the first parameter of every request body this class builds.
     */
    private String appKey;
    /**
     * The post a pending request acts on; showStatus changes and saves this same object when it
     * handles the answer.
     */
    private Draft post;
    /**
     * Built by showStatus or showError and shown over display when no screen change is needed.
     */
    private Alert alert = null;

    public XmlRpcRequest(String appKey, MobiBlog app)
    {	super(app);
    	this.appKey = appKey;
    }

    public final void startEdit(Draft post, Displayable display)
    {	if (app.loggedIn)
    		trialFooter = "";
    	this.display = display;
    	this.post = post;
        // loadSettings runs before the inherited blog id, user name, password, publish flag and
        // base URL fields are read for the body.
        loadSettings();
        String text = escapeHtml(post.text);
        String pw = escapeHtml(password);
        // The publish flag is sent as 1 or 0.
        requestBody = buildEditPostRequest(blogId,
										 post.title,
										 userName,
										 pw,
										 text, 
										 publish);
        // showStatus reads this number to parse the answer as a boolean; it is set before
        // startRequest.
        operation = 2;						 
        app.postConnectionForm.startRequest(baseUrl, this, requestBody);
    }

    public final void startNew(Draft post, Displayable display)
    {	if (app.loggedIn)
    		trialFooter = "";
        this.display = display;
        this.post = post;
        loadSettings();
        String text = escapeHtml(post.text);
        String pw = escapeHtml(password);
        // The new-post body carries the blog id rather than a post id; operation 1 makes
        // showStatus read the string answer as the new post's id.
        requestBody = buildNewPostRequest(blogId,
										userName,
										pw,
										text,
										publish);
        operation = 1;
        app.postConnectionForm.startRequest(baseUrl, this, requestBody);
    }
    
    public final void startBlogList(Displayable screen)
    {	if (app.loggedIn)
    		trialFooter = "";
    	display = screen;
        loadSettings();
        String pw = escapeHtml(password);
        // Only user name and password are sent; the answer is a list of blogs read by
        // parseBlogList.
        requestBody = buildBlogListRequest(userName, pw);
        operation = 4;
        app.postConnectionForm.startRequest(baseUrl, this, requestBody);        
    }

    public final void startDelete(Draft post, Displayable display)
    {	this.display = display;
    	this.post = post;
        loadSettings();
        String pw = escapeHtml(password);
        // As in startEdit, post.title supplies the post id; operation 3 parses the answer as an
        // int.
        requestBody = buildDeletePostRequest(blogId,
										   post.title,
										   userName,
										   pw,
										   publish);
        operation = 3;
        app.postConnectionForm.startRequest(baseUrl, this, requestBody);    
    }

    /**
     * Handles the server answer. response is set first because parseFault reads the answer from
     * it, not from the argument.
     */
    public final void showStatus(String xml)
    {	response = xml;
        // Becomes true only when the blog list is read successfully, so that screen is shown
        // directly instead of an alert.
        boolean changeScreen = false;

        if (xml == null)
        {   if (app.postConnectionForm.connection == null)
                alert = new Alert(Strings.errorTitle[MobiBlog.language],
                                  Strings.noConnectionMessage[MobiBlog.language],
                                  null, AlertType.ERROR);
            else
            	showError();
        }
        else
        {   switch(operation)
            {   case 1:	// new post
                FlaggedText result;
                // On success the answer string from blogger.newPost is kept in post.title, so
                // later edit and delete calls send it as the post id.
                if ( (result = parseResponse(xml)).flag)
                {   post.published = true;
                    post.title = result.text;
                    app.postStore.savePost(post);
                    alert = new Alert(Strings.successTitle[MobiBlog.language],
                                      Strings.successMessage[MobiBlog.language],
                                      null, AlertType.CONFIRMATION);
                    app.savedPostsList.reloadNeeded = true;
                }
                else
                    showError();
                break;

                case 2:	// edit post
                // parse result
                FlaggedText parsedResult;
                // parseBooleanResponse returns a true flag for any value inside params, so only a
                // fault or an unreadable answer reaches the else branch.
                if ( (parsedResult = parseBooleanResponse(xml)).flag)
                {   post.published = true;
                    alert = new Alert(Strings.successTitle[MobiBlog.language],
                                      Strings.successMessage[MobiBlog.language],
                                      null, AlertType.CONFIRMATION);
                    app.postStore.savePost(post);
                    app.savedPostsList.reloadNeeded = true;
                }
                else
                {   post.published = false;
                    showError();
                }
                break;

                case 3:	// delete post
                FlaggedText answer;
                // After a successful delete the title, which held the post id, is cleared, and
                // savePost then persists the change.
                if ( (answer = parseIntResponse(xml)).flag)
                {   post.published = false;
                    post.title = "";
                    alert = new Alert(Strings.successTitle[MobiBlog.language],
                                      Strings.successMessage[MobiBlog.language],
                                      null, AlertType.CONFIRMATION);
                    app.postStore.savePost(post);
                    app.savedPostsList.reloadNeeded = true;
                }
                else
                    showError();
                break;

                case 4:	// blog list
                FlaggedText list;
                // parseBlogList has already put the blogs into app.settingsForm.categories before
                // loadList is called.
                if ( (list = parseBlogList(xml)).flag)
                {	// blog list already parsed into app.settingsForm.categories
                	app.settingsForm.categoryForm.loadList();
                	changeScreen = true;
                }
                else
                {	display = app.settingsForm.imageSettings;
                	showError();
                }
                break;
            } // switch()
        } // if (xml == null)
        
        // Only a successful blog list switches screens; every other path, including a null answer,
        // shows the alert.
        if (changeScreen)
        	app.showScreen(display);
        else
        	app.showAlert(alert, display);
    }

    private void showError()
    {   alert = new Alert(Strings.errorTitle[MobiBlog.language],
                          Strings.errorMessage[MobiBlog.language],
                          null, AlertType.ERROR);
        // FOREVER keeps the error alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
    }

    // basic XML-RPC parser
    
    /**
     * Parses a server response from the Blogger API call,
     * which is expected to consist of a single parameter,
     * string type.
     * @return  the result flag, the answer text or fault description,
     *	and the error code (0 on success)
	 */
    private FlaggedText parseResponse(String xml)
    {	response = xml;
    	
        // resultCode is 0 on success, -2 when the answer cannot be read, otherwise the server fault
        // code.
        scanIndex = xml.indexOf("<methodResponse>");
        
        // resultCode -2 marks an answer this parser cannot read, as opposed to a code sent by the
        // server in a fault.
        if (scanIndex < 0)
        {	lastError = "Cannot find <methodResponse> in answer.";
        	resultCode = -2;
        	return new FlaggedText(false, lastError, resultCode);
    	}
        
        // Moves to the first tag after <methodResponse>; for "<methodResponse><params>" scanEnd
        // stops at the '>' and the substring after the '<' yields "params".
        scanIndex = xml.indexOf("<", ++scanIndex );

        scanEnd = xml.indexOf(">", scanIndex);

        String tag = xml.substring(++scanIndex, scanEnd);
        
        if (tag.equals("params"))
        {	scanIndex = xml.indexOf("<value>", scanIndex);
        	scanEnd = xml.indexOf("</value>", scanIndex);
        	// Adding 7 skips "<value>"; for "<value><string>42</string></value>" the text is
        	// "<string>42</string>" and the two trims leave "42".
        	tag = xml.substring(scanIndex + 7, scanEnd);
        	// get rid of the <string> tags
        	if (tag.startsWith("<string>"))
        		tag = tag.substring(8);
        	if (tag.endsWith("</string>"))
        		tag = tag.substring(0, tag.length()-9);
        	lastError = tag;
			resultCode = 0;
			return new FlaggedText(true, lastError, resultCode);
        }
        else if (tag.equals("fault"))
        {	parseFault();
        	return new FlaggedText(false, lastError, resultCode);
        }
        
    	// Any other first tag, including one with attributes or trailing spaces such as "params ",
    	// lands here.
    	lastError = "Cannot identify answer type: " + tag;
    	resultCode = -2;
    	return new FlaggedText(false, lastError, resultCode);    
    }

    /**
     * Parses a server response from the Blogger API call,
     * which is expected to consist of a single parameter,
     * Boolean type, represented as "1", "0" or "true", "false".
     * @return  the result flag, the answer text or fault description,
     *	and the error code (0 on success)
	 */
    private FlaggedText parseBooleanResponse(String xml)
    {	response = xml;
    	
        int start = xml.indexOf("<methodResponse>");
        
        if (start < 0)
        {	lastError = "Cannot find <methodResponse> in answer.";
        	resultCode = -2;
        	return new FlaggedText(false, lastError, resultCode);
    	}
        
        start = xml.indexOf("<", ++start );

        int end = xml.indexOf(">", start);

        String tag = xml.substring(++start, end);
        
        if (tag.equals("params"))
        {	// skip "<value><boolean>" and "</boolean>"
        	start = xml.indexOf("<value>", start);
        	// 10 is the length of "</boolean>" and 16 of "<value><boolean>"; for
        	// "<value><boolean>1</boolean></value>" the substring is "1".
        	end = xml.indexOf("</value>", start) - 10;
        	tag = xml.substring(start + 16, end);
			try
			{	Integer boole = Integer.parseInt(tag);
				
				// Both branches give resultCode 0 and a true flag, so the parsed value ends up
				// only in lastError.
				if (boole.intValue() == 1)
				{	lastError = tag;
					resultCode = 0;
				}
				else
				{	lastError = tag;	// false, but success
					resultCode = 0;
				}
			}
			catch (NumberFormatException nfe)
			{	if (tag.equals("true") || tag.equals("TRUE"))
				{	lastError = tag;
					resultCode = 0;					
				}
				else
				{	lastError = tag;	// false, but success
					resultCode = 0;					
				}
			}
			
			return new FlaggedText(true, lastError, resultCode);
        }
        else if (tag.equals("fault"))
        {	parseFault();
        	return new FlaggedText(false, lastError, resultCode);
        }
        
    	lastError = "Cannot identify answer type: " + tag;
    	resultCode = -2;
    	return new FlaggedText(false, lastError, resultCode);    
    }
    
    
    /**
     * Parses a server response from the Blogger API call,
     * which is expected to consist of a single parameter,
     * int type.
     * @return  the result flag, the answer text or fault description,
     *	and the error code (0 on success)
	 */
    private FlaggedText parseIntResponse(String xml)
    {	response = xml;
    	
        int start = xml.indexOf("<methodResponse>");
        
        if (start < 0)
        {	lastError = "Cannot find <methodResponse> in answer.";
        	resultCode = -2;
        	return new FlaggedText(false, lastError, resultCode);
    	}
        
        start = xml.indexOf("<", ++start );

        int end = xml.indexOf(">", start);

        String tag = xml.substring(++start, end);
        
        if (tag.equals("params"))
        {	start = xml.indexOf("<value>", start);
        	end = xml.indexOf("</value>", start);
        	// 7 is the length of "<value>"; a typed value such as "<int>1</int>" gives its text
        	tag = xml.substring(start + 7, end);
        	// An untyped value such as "<value>5</value>" contains no "</" and is parsed as it
        	// stands.
        	if (tag.indexOf("</") > 0)
        		tag = tag.substring(tag.indexOf(">") + 1, tag.indexOf("</"));
			try
			{	Integer boole = Integer.parseInt(tag);
				
				// The parsed number is kept in lastError; any integer, not just 1, yields a true
				// flag.
				if (boole.intValue() == 1)
				{	lastError = tag;
					resultCode = 0;
				}
				else
				{	lastError = tag;	// false, but success
					resultCode = 0;
				}
			}
			catch (NumberFormatException nfe)
			{	if (tag.equals("true") || tag.equals("TRUE"))
				{	lastError = tag;
					resultCode = 0;					
				}
				else
				{	lastError = tag;	// false, but success
					resultCode = 0;					
				}
			}
			
			return new FlaggedText(true, lastError, resultCode);
        }
        else if (tag.equals("fault"))
        {	parseFault();
        	return new FlaggedText(false, lastError, resultCode);
        }
        
    	lastError = "Cannot identify answer type: " + tag;
    	resultCode = -2;
    	return new FlaggedText(false, lastError, resultCode);    
    }


    /**
     * Parses a server response from the Blogger API call
     * into a Vector of BlogInfo objects, stored in app.settingsForm.categories.
     */
    
    private FlaggedText parseBlogList(String xml)
    {	response = xml;
    	
        int start = xml.indexOf("<methodResponse>");
        
        if (start < 0)
        {	lastError = "Cannot find <methodResponse> in answer.";
        	resultCode = -2;
        	return new FlaggedText(false, lastError, resultCode);
    	}
        
        // A fault anywhere in the answer stops the parse before any blog entries are counted.
        if ((xml.indexOf("<fault>")) != -1)
        {	parseFault();
        	return new FlaggedText(false, lastError, resultCode);
        }
        
        // blogid and blogName entries are expected in the same order

        int blogCount = 0;
        int nameCount = 0;
        int nextIndex = 0;
        
        // Counts occurrences of "blogid" by searching from one past the previous hit until indexOf
        // returns -1; an answer with two blog structs gives blogCount 2.
        while (nextIndex != -1)
        	if ((nextIndex = xml.indexOf("blogid", nextIndex+1)) != -1)
        		blogCount++;
        
        nextIndex = 0;
        
        while (nextIndex != -1)
        	if ((nextIndex = xml.indexOf("blogName", nextIndex+1)) != -1)
        		nameCount++;
        
		// Unequal counts mean names and ids cannot be paired by position, so the whole list is
		// rejected.
		if (blogCount != nameCount)
		{	lastError = "Error in server response.";
	    	resultCode = -2;
	    	return new FlaggedText(false, lastError, resultCode);			
		}
		
		Vector blogs = new Vector();

		// Placeholder entries are created first so the two passes below can fill name and id by
		// index.
		for (int i = 0; i < blogCount; i++)
		{	blogs.addElement(new BlogInfo("X", "Y"));
		}
        
        start = 0;
        String token = null;
        
        for (int i = 0; i < blogCount; i++)
        {	start = xml.indexOf("blogName", ++start);
            start = xml.indexOf("<value>", start);
            int stop = xml.indexOf("</value>", start);
            token = xml.substring(start + 7, stop);
        	if (token.startsWith("<string>"))
        		token = token.substring(8);
        	if (token.endsWith("</string>"))
        		token = token.substring(0, token.length()-9);
            ((BlogInfo)(blogs.elementAt(i))).name = token;
        }
        
        start = 0;
        token = null;

        for (int i = 0; i < blogCount; i++)
        {	start = xml.indexOf("blogid", ++start);
            start = xml.indexOf("<value>", start);
            int stop = xml.indexOf("</value>", start);
            token = xml.substring(start + 7, stop);
        	if (token.startsWith("<string>"))
        		token = token.substring(8);
        	if (token.endsWith("</string>"))
        		token = token.substring(0, token.length()-9);
            ((BlogInfo)(blogs.elementAt(i))).id = token;
        }
        
        // app.settingsForm.categories is replaced only after both passes complete.
        app.settingsForm.categories = blogs;
        
		// Here lastError carries a fixed "success", whereas the other parsers return the answer
		// value in it.
		lastError = "success";
		resultCode = 0;
		return new FlaggedText(true, lastError, resultCode);
    }

    /**
     * Reads the fault code and faultString from response into resultCode and lastError. Callers
     * must set response first.
     */
    private void parseFault()
    {	// assume no attribute nor CDATA section

        // The first <int> in the answer is taken as the fault code, so the fault struct is
        // expected to hold no earlier int element.
        scanIndex = response.indexOf("<int>");
        scanEnd = response.indexOf("</int>");
        String code = response.substring(scanIndex+5, scanEnd);
        scanIndex = response.indexOf("faultString");
        scanIndex = response.indexOf("<value>", scanIndex);
        // scanIndex is advanced by one here, so the +6 below completes the 7 characters of
        // "<value>".
        scanEnd = response.indexOf("</value>", ++scanIndex);
        lastError = response.substring(scanIndex+6, scanEnd);
    	if (lastError.startsWith("<string>"))
    		lastError = lastError.substring(8, lastError.length());
    	if (lastError.endsWith("</string>"))
    		lastError = lastError.substring(0, lastError.length()-9);

		// A non-numeric code falls back to -2, the same value used for unreadable answers.
		try
		{	resultCode = Integer.parseInt(code);
        }
    	catch (NumberFormatException nfe)
    	{	resultCode = -2;
    	}
    }

    private String buildEditPostRequest(String blogId, String postId,
										String user, String pw,
									    String content, boolean published)
    {   int pub = 0;

        if (published)
            pub = 1;

        // Values are concatenated into fixed markup; the escaped footer goes inside the same
        // <string> element as the content, after the text the caller escaped.
        return new String("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
                          "<methodCall>" +
                          "<methodName>blogger.editPost</methodName>" +
                          "<params>" +
                          "<param><value><string>" + appKey + "</string></value></param>" +
                          "<param><value><string>" + postId + "</string></value></param>" +
                          "<param><value><string>" + user + "</string></value></param>" +
                          "<param><value><string>" + pw + "</string></value></param>" +
                          "<param><value><string>" + content +
                          escapeHtml(trialFooter) +
                          "</string></value></param>" +
                          "<param><value><boolean>" + pub + "</boolean></value></param>" +
                          "</params></methodCall>");
    }

    private String buildDeletePostRequest(String blogId, String postId,
											 String user, String pw, boolean published)
    {   int pub = 0;

        if (published)
            pub = 1;

        // Same parameter layout as the edit call without the content parameter.
        return new String("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
                          "<methodCall>" +
                          "<methodName>blogger.deletePost</methodName>" +
                          "<params>" +
                          "<param><value><string>" + appKey + "</string></value></param>" +
                          "<param><value><string>" + postId + "</string></value></param>" +
                          "<param><value><string>" + user + "</string></value></param>" +
                          "<param><value><string>" + pw + "</string></value></param>" +
						  "<param><value><boolean>" + pub + "</boolean></value></param>" +
						  "</params></methodCall>");
    }

    private String buildNewPostRequest(String blogId, String user,
									   String pw, String content, boolean published)
    {   int pub = 0;

        if (published)
            pub = 1;

        // The second parameter here is the blog id, where the edit and delete calls send a post
        // id.
        return new String("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
                          "<methodCall>" +
                          "<methodName>blogger.newPost</methodName>" +
                          "<params>" +
                          "<param><value><string>" + appKey + "</string></value></param>" +
                          "<param><value><string>" + blogId + "</string></value></param>" +
                          "<param><value><string>" + user + "</string></value></param>" +
                          "<param><value><string>" + pw + "</string></value></param>" +
                          "<param><value><string>" + content +
                          escapeHtml(trialFooter) +
                          "</string></value></param>" +
                          "<param><value><boolean>" + pub + "</boolean></value></param>" +
                          "</params></methodCall>");
    }
    
    private String buildBlogListRequest(String user, String pw)
    {
    	// blogger.getUsersBlogs takes three strings and no boolean; its answer is read by
    	// parseBlogList.
    	return new String("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
						  "<methodCall>" + 
						  "<methodName>blogger.getUsersBlogs</methodName>" +
						  "<params>" +
						  "<param><value><string>" + appKey + "</string></value></param>" +
						  "<param><value><string>" + user + "</string></value></param>" +
						  "<param><value><string>" + pw + "</string></value></param>" +
						  "</params>" +
						  "</methodCall>"
    						);
    }
}
