/*
 * Shows the words in the dictionary store as an implicit list and lets the user pick, add or
 * remove them. The constructor loads the entries into words but appends no items. reloadWords
 * fills the list, and because reloadNeeded starts true its first call does so. Picking a word
 * inserts it into the editor when previous is the editor; otherwise the nested SearchBox opens,
 * where a new word is stored through addIfNameFree and reloadNeeded is set. Removal either runs at
 * once or, when setting 26 reads "true", waits for a MessageForm to report back through onResult.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class DictionaryList
    extends List
    implements CommandListener, ResultListener
{
    private final MobiBlog blog;
    private SearchBox searchBox;
    private Vector words;
    private MessageForm removeConfirm;
    private final Command backCommand;
    private final Command removeCommand;
    private final Command addWordCommand;
    private final Command lookupCommand;
    /**
     * Set whenever the store changes. reloadWords rebuilds the items only while it is true, then
     * clears it.
     */
    public boolean reloadNeeded = true;
    /**
     * Screen that the back command returns to; it also decides whether a chosen word goes into the
     * editor.
     */
    public Displayable previous;

    public DictionaryList(MobiBlog blog)
    {
        // The list is implicit, so choosing a word fires SELECT_COMMAND.
        super("Dictionary", List.IMPLICIT);
        this.blog = blog;

        setTitle(Strings.dictionaryTitle[blog.language]);

        searchBox = new SearchBox();

        backCommand = new Command(Strings.back[blog.language],
                                  Command.BACK, 0);
        removeCommand = new Command(Strings.remove[blog.language],
                                    Command.SCREEN, 1);
        addWordCommand = new Command(Strings.addWordLabel[blog.language],
                                    Command.SCREEN, 1);
        lookupCommand = new Command(Strings.lookup[blog.language],
                                   Command.SCREEN, 1);
        addCommand(backCommand);
        addCommand(addWordCommand);
        addCommand(removeCommand);
        addCommand(lookupCommand);
        setCommandListener(this);

        // Kept in the same order as the list items, so getSelectedIndex picks the matching
        // Category.
        words = blog.dictionaryStore.getAllEntries();
    }

    public final void commandAction(Command cmd, Displayable d)
    {
        if ((cmd == SELECT_COMMAND && size() > 0) || 
            (cmd == lookupCommand && size() > 0)) {
            // previous must be set before this list is shown. When it is the editor, the chosen
            // word is inserted there. Otherwise the search box opens. The back command returns to
            // previous.
            if (previous == blog.editor) {
                // An index outside the list ends the insert without switching to any screen.
                try {
                    blog.editor.insertText(getString(getSelectedIndex()));
                    blog.showScreen(blog.editor);
                }
                catch (ArrayIndexOutOfBoundsException aioe) {
                }
            }
            else {
                blog.showScreen(searchBox);
            }
        }
        else if (cmd == backCommand) {
            blog.showScreen(previous);
        }
        else if (cmd == addWordCommand) {
            blog.showScreen(searchBox);
        } 
        else if (cmd == removeCommand && size() > 0) {
            // With setting 26 at "true" removal is deferred: the form reports to onResult, which
            // does the delete.
            if (blog.settingsStore.getSetting(26).equals("true")) {
                removeConfirm = new MessageForm
                    (blog.display,
                     Strings.removeWordConfirmTitle[blog.language],
                     Strings.removeWordConfirmText[blog.language]);
                removeConfirm.listener = this;
                removeConfirm.showSelf();
            }
            else {
                // The list index matches words because reloadWords appends one item per vector
                // element, in order.
                boolean result = blog.dictionaryStore.removeEntry
                    (((Category)words.elementAt(getSelectedIndex())));
                if (result == false) {
                    blog.showErrorAlert();
                }
                // Forcing the flag makes the reload below rebuild the items even if the flag was
                // already clear.
                reloadNeeded = true;
                reloadWords();
            }
        }
    }

    public final void reloadWords()
    {
        if (reloadNeeded) {
            if (words != null) {
                int size = size();
            
                // Deletes from the last index down, e.g. size 3 deletes 2, 1, then 0, so no
                // remaining index shifts while deleting.
                while (size-- > 0) {
                    delete(size);
                }
            }

            // Re-reading the store keeps words and the list items aligned for later index lookups.
            words = blog.dictionaryStore.getAllEntries();

            for (int i = 0; i < words.size(); i++) {
                append(((Category) words.elementAt(i)).name, null);
            }

            reloadNeeded = false;
        }
    }

    /**
     * Result code 0 removes the currently selected word and rebuilds the list; any other code
     * leaves the dictionary unchanged.
     */
    public final void onResult(NavigableScreen screen, int resultCode)
    {
        if (resultCode == 0) {
            boolean result = blog.dictionaryStore.removeEntry
                (((Category)words.elementAt(getSelectedIndex())));
            if (result == false) {
                blog.showErrorAlert();
            }
            reloadNeeded = true;
            reloadWords();
        }
    }

    /**
     * Text entry for a new word, limited to 128 characters, bound to the enclosing list.
     */
    final class SearchBox
        extends TextBox 
        implements CommandListener    
    {
        private final Command clearCommand;
        private final Command addCommand;
        /**
         * The same object as DictionaryList.this, used to flag a reload after a word is added.
         */
        public final DictionaryList outer;

        public SearchBox()
        {
            super(Strings.wordEntryLabel[blog.language],
                  "",
                  128,
                  TextField.ANY);
            outer = DictionaryList.this;
            clearCommand = new Command(Strings.cancel[blog.language],
                                       Command.CANCEL, 1);
            addCommand = new Command(Strings.ok[blog.language],
                                     Command.OK, 1);

            setTitle(Strings.wordEntryTitle[blog.language]);
            setMaxSize(128);
            setString("");
            addCommand(clearCommand);
            addCommand(addCommand);
            setCommandListener(this);
        }

        public final void commandAction(Command cmd, Displayable d)
        {
            // Cancel empties the field so the next visit starts blank, then returns to the
            // dictionary list.
            if (cmd == clearCommand) {
                setString("");    
                blog.showScreen(blog.dictionaryList);
                return;
            }

            // Any other command adds the text; with an empty field nothing happens and the box
            // stays shown.
            if (getString().equals("") == false) {
                boolean result = blog.dictionaryStore.addIfNameFree
                    (new Category(getString()));

                // A false result leaves the text in place and shows an info alert that returns to
                // this box.
                if (result == true) {
                    setString("");
                    // The list itself is rebuilt only when reloadWords runs next.
                    outer.reloadNeeded = true;    
                    blog.showScreen(blog.dictionaryList);
                }
                else {
                    Alert alert = new Alert(Strings.addWordFailedTitle[blog.language],
                                            Strings.addWordFailedText[blog.language],
                                            null,
                                            AlertType.INFO);
                    blog.showAlert(alert, this);
                }
            }
        }
    }
}
