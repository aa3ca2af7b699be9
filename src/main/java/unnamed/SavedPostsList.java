/*
 * Lists stored Draft posts with an icon marking whether each is published, and offers view,
 * publish, delete and remove-from-blog actions on the selected entry. The constructor loads the
 * posts vector but appends no items. reloadPosts builds them, and because reloadNeeded starts true
 * its first call does so. Each action indexes posts with getSelectedIndex, relying on the items
 * having been appended in the vector's order. Delete and remove-from-blog run at once, or, when
 * setting 26 reads "true", after a MessageForm reports to onResult, which tells the two forms
 * apart by identity.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class SavedPostsList
    extends List
    implements CommandListener, ResultListener
{
    private final MobiBlog blog;
    private Vector posts;
    private final Command backCommand;
    private final Command viewCommand;
    private final Command publishCommand;
    private final Command deleteCommand;
    private final Command removeFromBlogCommand;
    private MessageForm deleteConfirm;
    private MessageForm removeFromBlogConfirm;
    private Alert alert;
    /**
     * Cleared by reloadPosts and set by actions that change the store, so the next reloadPosts
     * rebuilds the items.
     */
    public boolean reloadNeeded = true;
    private Image unpublishedIcon = null;
    private Image publishedIcon = null;

    public SavedPostsList(MobiBlog blog)
    {
        // The list is implicit, so choosing an entry fires SELECT_COMMAND, which commandAction
        // treats like the view command.
        super("Saved Posts", List.IMPLICIT);
        this.blog = blog;

        setTitle(Strings.savedPostsTitle[blog.language]);

        // If the first image fails to load, both icons stay null; if only the second fails, just
        // publishedIcon stays null. Items are then appended with a null image.
        try {
            unpublishedIcon = Image.createImage
                ("/de/quatevio/mobiblog/images/rot01.png");
            publishedIcon = Image.createImage
                ("/de/quatevio/mobiblog/images/grun01.png");
        }
        catch (IOException e) {
        }

        backCommand = new Command(Strings.back[blog.language],
                                  Command.BACK, 1);
        viewCommand = new Command(Strings.view[blog.language],
                                  Command.SCREEN, 2);
        publishCommand = new Command(Strings.publish[blog.language],
                                     Command.SCREEN, 2);
        deleteCommand = new Command(Strings.delete[blog.language],
                                    Command.SCREEN, 2);
        removeFromBlogCommand = new Command(Strings.removeFromBlog[blog.language],
                                    Command.SCREEN, 2);
        addCommand(backCommand);
        addCommand(viewCommand);
        addCommand(publishCommand);
        addCommand(deleteCommand);
        addCommand(removeFromBlogCommand);
        setCommandListener(this);

        posts = blog.postStore.getAllPosts();
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        // Viewing opens the editor on the selected Draft, passing this list along with it.
        if (cmd == SELECT_COMMAND || cmd == viewCommand) {
            if (size() > 0) {  
                blog.showEditor((Draft) 
                               posts.elementAt(getSelectedIndex()),
                               this);
            }
        }
        else if (cmd == backCommand) {
            blog.showScreen(blog.mainScreen);
        }
        else if (cmd == publishCommand) {
            if (size() > 0) {
                final Draft draft = ((Draft) posts.elementAt
                                     (getSelectedIndex()));
                // Publishing a draft that is already published is refused with an info alert.
                if (draft.published == true) {
                    alert = new Alert(Strings.infoTitle[blog.language], 
                                      Strings.alreadyPublished[blog.language], 
                                      null, AlertType.INFO);
                    blog.showAlert(alert, this);
                } 
                else {
                    // This only flags the reload; the items are rebuilt when reloadPosts is next
                    // called.
                    blog.startDraft(draft, this);
                    reloadNeeded = true;
                }
            }
        }
        else if (cmd == deleteCommand) {
            if (size() > 0) {
                // With setting 26 at "true" the delete waits for deleteConfirm, and onResult does
                // the removal.
                if (blog.settingsStore.getSetting(26).equals("true")) {
                    deleteConfirm = new MessageForm
                        (blog.display,
                         Strings.deleteConfirmTitle[blog.language],
                         Strings.deleteConfirmText[blog.language]);
                    deleteConfirm.listener = this;
                    deleteConfirm.showSelf();
                }
                else {
                    boolean result = blog.postStore.removePost
                        ((Draft) (posts.elementAt(getSelectedIndex())));
                    if (result == false) {
                        blog.showErrorAlert();
                    }
                    // Setting the flag first makes the call below rebuild even if the flag was
                    // clear.
                    reloadNeeded = true;
                    reloadPosts();
                }
            }
        }
        else if (cmd == removeFromBlogCommand) {
            if (size() > 0) {
                final Draft draft = ((Draft) posts.elementAt
                                     (getSelectedIndex()));
                // Only published drafts can be removed from the blog; others get the notPublished
                // alert.
                if (draft.published == true) {
                    if (blog.settingsStore.getSetting(26).equals("true")) {
                        removeFromBlogConfirm = new MessageForm
                            (blog.display,
                             Strings.removeFromBlogTitle[blog.language],
                             Strings.removeFromBlogText[blog.language]);
                        removeFromBlogConfirm.listener = this;
                        removeFromBlogConfirm.showSelf();
                    }
                    else {
                        // The flag is raised before removeFromBlog so that the list rebuilds on
                        // its next reloadPosts.
                        reloadNeeded = true;
                        blog.removeFromBlog((Draft) 
                                               posts.elementAt
                                               (getSelectedIndex()),
                                               this);
                    }
                }
                else {
                    alert = new Alert(Strings.infoTitle[blog.language],
                                      Strings.notPublished[blog.language],
                                      null, AlertType.INFO);
                    blog.showAlert(alert, this);
                }
            }
        }
    }

    public final void reloadPosts()
    {
        if (reloadNeeded) {
            if (posts != null) {
                int size = size();
            
                // Deletes from the end down, e.g. size 2 deletes index 1 then 0, so remaining
                // indices never shift.
                while (size-- > 0) {
                    delete(size);
                }
            }

            posts = blog.postStore.getAllPosts();

            for (int i = 0; i < posts.size(); i++) {
                Draft draft = (Draft) posts.elementAt(i);

                // Published drafts get publishedIcon and others get unpublishedIcon; either may be
                // null if loading failed.
                if (draft.published) {
                    append(draft.formatLabel(), publishedIcon);
                } 
                else {
                    append(draft.formatLabel(), unpublishedIcon);
                }

                draft = null;
            }

            reloadNeeded = false;
        }
    }

    /**
     * Result code 0 confirms. The screen is compared with both stored forms, so only the matching
     * action runs; other codes do nothing.
     */
    public final void onResult(NavigableScreen screen, int resultCode)
    {
        if ((resultCode == 0) && 
            (screen == deleteConfirm)) {    
            boolean result = blog.postStore.removePost
                ((Draft) (posts.elementAt(getSelectedIndex())));
            if (result == false) {
                blog.showErrorAlert();
            }
            reloadNeeded = true;
            reloadPosts();
        }

        // A confirmed remove-from-blog flags the reload and leaves the rest to
        // blog.removeFromBlog.
        if ((resultCode == 0) && 
            (screen == removeFromBlogConfirm)) {
            reloadNeeded = true;
            blog.removeFromBlog((Draft) posts.elementAt
                                   (getSelectedIndex()), this);
        }
    }
}
