/*
 * Text editor for a blog post draft, with menu commands that insert <b>, <i> and newline at the
 * caret and that swap between opening and closing tag commands as tags open and close. setDraft
 * must be called before the editor is used, since saving, Done and both inner screens read the
 * draft. Done leads to SubjectForm when setting 15 is "true"; otherwise it leads to EditorMenu if
 * the text changed, or back if it did not. Both inner classes reach the editor's private state
 * through the static accessors at the end. Saving appends missing closing tags and hands the draft
 * to the app's post store.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The posting screen.
 */
public final class PostEditor extends TextBox implements CommandListener
{
	private final MobiBlog app;
	private final EditorMenu editorMenu;
	private final SubjectForm subjectForm;
	/**
	 * Screen shown when the edit ends; it starts as the main screen and, being public, can be
	 * replaced from outside.
	 */
	public Displayable previousScreen;
	
	private final Command menuCommand;
	private final Command boldCommand;
	private final Command closeBoldCommand;
	private final Command italicCommand;
	private final Command closeItalicCommand;
	private final Command newlineCommand;
	private final Command wordListCommand;
	private final Command attachCommand;
	
	/**
	 * Track whether a <b> or <i> inserted by command is still open, which decides whether the
	 * opening or the closing command is offered.
	 */
	private boolean boldOn;
	private boolean italicOn;
	/**
	 * Cached from setting 15 by setDraft and read by EditorMenu's Back command.
	 */
	private boolean subjectFormEnabled;
	
	private Draft draft;
	
	public PostEditor(MobiBlog app)
	{
		super(	"",
				"",
				1040,
				TextField.ANY );
		this.setMaxSize(this.getMaxSize()); 
		
		this.app = app;
		previousScreen	= this.app.mainScreen;
		boldOn			= false;
		italicOn		= false;
		editorMenu		= new EditorMenu();
		subjectForm 	= new SubjectForm();
		
		// Priorities put Done first (1), the formatting commands next (2), and Word list and Attach
		// last (3).
		menuCommand			= new Command(Strings.DONE[MobiBlog.language], Command.STOP, 1);
		boldCommand			= new Command(Strings.BOLD[MobiBlog.language], Command.SCREEN, 2);
		italicCommand		= new Command(Strings.ITALIC[MobiBlog.language], Command.SCREEN, 2);
		closeBoldCommand	= new Command("! " + Strings.BOLD[MobiBlog.language], Command.SCREEN, 2);
		closeItalicCommand	= new Command("! " + Strings.ITALIC[MobiBlog.language], Command.SCREEN, 2);
		newlineCommand		= new Command(Strings.NEWLINE[MobiBlog.language], Command.SCREEN, 2);
		wordListCommand		= new Command(Strings.WORD_LIST[MobiBlog.language], Command.SCREEN, 3);
		attachCommand		= new Command(Strings.ATTACH[MobiBlog.language], Command.SCREEN, 3);
		
		this.addCommand(menuCommand);
		this.addCommand(newlineCommand);
		this.addCommand(boldCommand);
		this.addCommand(italicCommand);
		this.addCommand(wordListCommand);
		this.addCommand(attachCommand);
		this.setCommandListener(this);
	}
	
	//===================================[Draft access & storage]=====================================
	
	public final void setDraft(Draft draft)
	{
		// setting 15 selects whether the subject form is shown first
		if (app.settingsStore.getSetting(15).equals("true"))
			subjectFormEnabled = true;
		else
			subjectFormEnabled = false;
		// A null draft starts a new empty draft, so draft is non-null after this call.
		if (draft == null)
		{
			this.draft = new Draft("");
			this.setTitle(Strings.NEW_POST[MobiBlog.language]);
			this.setString("");
		}
		else
		{
			this.draft = draft;
			this.setString(this.draft.text);
			this.setTitle(Strings.EDIT_POST[MobiBlog.language]);
		}
	}
	
	public final void saveDraft()
	{
		// Missing closing tags are appended before storing, so the stored text can differ from the
		// editor's content.
		draft.text = this.closeTags(this.getString());
		draft.published = false;
		app.postStore.savePost(draft);
	}
	
	public final boolean isModified()
	{
		// Any difference between the draft's text and the editor content counts as a change.
		if (draft.text.equals(this.getString()))
			return false;
		else
			return true;
	}
	
	/**
	 * Counts each opening and closing tag and appends a single closer for each tag type that has
	 * more openings, bold before italic; for example "<i>x<b>y" becomes "<i>x<b>y</b></i>".
	 */
	private String closeTags(String text)
	{
		int boldOpenCount = 0;
		int boldCloseCount = 0;
		int italicOpenCount = 0;
		int italicCloseCount = 0;
		int pos = -1;
		// Starting at -1 makes the first search begin at index 0, and each later search starts one
		// past the last hit, so every occurrence is counted once.
		while ((pos = text.indexOf("<b>", pos + 1)) != -1)
			boldOpenCount++;
		pos = -1;
		while ((pos = text.indexOf("</b>", pos + 1)) != -1)
			boldCloseCount++;
		pos = -1;
		while ((pos = text.indexOf("<i>", pos + 1)) != -1)
			italicOpenCount++;
		pos = -1;
		while ((pos = text.indexOf("</i>", pos + 1)) != -1)
			italicCloseCount++;
		if (boldOpenCount > boldCloseCount)
			text = text + "</b>";
		if (italicOpenCount > italicCloseCount)
			text = text + "</i>";
		return text;
	}
	
	//=================================[Command handling & text insertion]============================
	
	public final void commandAction(Command cmd, Displayable screen)
	{
		if (cmd == menuCommand)
		{
			// The literal texts "debug on" and "debug off" switch setting 16 instead of finishing
			// the post.
			if (this.getString().equals("debug on"))
			{
				setDebugMode(true);
				Alert debugAlert = new Alert("Debugging", "Debugging activated", null, AlertType.INFO);
				debugAlert.setTimeout(Alert.FOREVER);
				app.showAlert(debugAlert, app.mainScreen);
			}
			else if (this.getString().equals("debug off"))
			{
				setDebugMode(false);
				Alert debugAlert = new Alert("Debugging", "Debugging deactivated", null, AlertType.INFO);
				debugAlert.setTimeout(Alert.FOREVER);
				app.showAlert(debugAlert, app.mainScreen);
			}
			else
			{
				// Reads setting 15 again rather than the flag cached by setDraft.
				if (app.settingsStore.getSetting(15).equals("true"))
				{
					subjectForm.subjectField.setString(draft.category);
					app.showScreen(subjectForm);
				}
				else
				{
					// Without the subject form, an unchanged text returns straight to the previous
					// screen, and a changed one opens the Publish/Save/Discard menu.
					if (isModified())
						app.showScreen(editorMenu);
					else
						app.showScreen(previousScreen);
				}
			}
		}
		else if (cmd == boldCommand)
		{
			insertText("<b>");
			toggleBold();
		}
		else if (cmd == closeBoldCommand)
		{
			insertText("</b>");
			toggleBold();
		}
		else if (cmd == italicCommand)
		{
			insertText("<i>");
			toggleItalic();
		}
		else if (cmd == closeItalicCommand)
		{
			insertText("</i>");
			toggleItalic();
		}
		else if (cmd == newlineCommand)
			insertText("\n");
		else if (cmd == wordListCommand)
		{
			// The word list is told to insert into this editor before it is shown.
			app.dictionaryList.previous = this;
			app.showScreen(app.dictionaryList);
		}
		else if (cmd == attachCommand)
		{
			app.savedPicturesList.setReturnScreen(this);
			app.showScreen(app.savedPicturesList);
		}
	}
	
	public final void insertText(String text)
	{
		// Text is inserted only when the result stays strictly below the maximum size; otherwise
		// it is dropped without notice. For example, with a maximum of 1040 and 1036 characters
		// present, "</b>" (4) would reach 1040 and is dropped.
		if (this.size() + text.length() < this.getMaxSize())
			this.insert(text, this.getCaretPosition());
	}
	
	/**
	 * The italic command is removed and added again after the bold one, so both keep the
	 * bold-then-italic order in which the constructor added them.
	 */
	private void toggleBold()
	{
		if (boldOn)
		{
			if (italicOn)
				this.removeCommand(closeItalicCommand);
			else
				this.removeCommand(italicCommand);
			this.removeCommand(closeBoldCommand);
			this.addCommand(boldCommand);
			if (italicOn)
				this.addCommand(closeItalicCommand);
			else
				this.addCommand(italicCommand);
			boldOn = false;
		}
		else
		{
			if (italicOn)
				this.removeCommand(closeItalicCommand);
			else
				this.removeCommand(italicCommand);
			this.removeCommand(boldCommand);
			this.addCommand(closeBoldCommand);
			if (italicOn)
				this.addCommand(closeItalicCommand);
			else
				this.addCommand(italicCommand);
			boldOn = true;
		}
	}
	
	private void toggleItalic()
	{
		if (italicOn)
		{
			this.removeCommand(closeItalicCommand);
			this.addCommand(italicCommand);
			italicOn = false;
		}
		else
		{
			this.removeCommand(italicCommand);
			this.addCommand(closeItalicCommand);
			italicOn = true;
		}
	}
	
	/**
	 * Restores the opening Bold and Italic commands and clears both flags, so a new edit starts
	 * with no tag marked open; EditorMenu calls this before every item action.
	 */
	private void refreshCommands()
	{
		if (italicOn)
			this.removeCommand(closeItalicCommand);
		else
			this.removeCommand(italicCommand);
		if (boldOn)
			this.removeCommand(closeBoldCommand);
		else
			this.removeCommand(boldCommand);
		
		this.addCommand(boldCommand);
		this.addCommand(italicCommand);
		boldOn = false;
		italicOn = false;
	}
	
	private void setDebugMode(boolean active)
	{
		// The flag is stored as the text "true" or "false".
		app.settingsStore.putSetting(16, String.valueOf(active));
		app.settingsStore.applyAll();
	}
	
	//=============================[Inner class; editor menu screen]==================================
	
	final class EditorMenu extends List implements CommandListener, ResultListener
	{
		/**
		 * Publish/Save/Discard list shown when Done is chosen after a change. Its items are acted
		 * on by index, so their insertion order must match the cases in performItem.
		 */
		public final PostEditor owner;
		
		private final Command backCommand;
		private final Command confirmCommand;
		private MessageForm dialog;
		
		public EditorMenu()
		{
			super(	"Editor",
					List.IMPLICIT );
			owner = PostEditor.this;
			
			backCommand = new Command(Strings.BACK[MobiBlog.language], Command.BACK, 0);
			confirmCommand = new Command(Strings.SELECT[MobiBlog.language], Command.SCREEN, 1);
			
			this.addCommand(backCommand);
			this.addCommand(confirmCommand);
			
			this.insert(0, Strings.PUBLISH[MobiBlog.language], null);
			this.insert(1, Strings.SAVE[MobiBlog.language], null);
			this.insert(2, Strings.DISCARD[MobiBlog.language], null);
			
			this.setCommandListener(this);
		}
		
		public final void commandAction(Command cmd, Displayable screen)
		{
			// SELECT_COMMAND is the List's implicit selection command, so choosing an item
			// directly and using the Select command act the same.
			if ((cmd == SELECT_COMMAND) || (cmd == confirmCommand))
				this.performItem(this.getSelectedIndex());
			else
				if (cmd == backCommand)
				{
					// subjectFormEnabled was taken from setting 15 in setDraft, so Back returns to
					// wherever Done led.
					if (PostEditor.isSubjectFormEnabled(owner))
						PostEditor.getApp(owner).showScreen(PostEditor.getSubjectForm(owner));
					else 
						PostEditor.getApp(owner).showScreen(PostEditor.getApp(owner).editor);
				}
		}
		
		private void performItem(int index)
		{
			// Resets the tag commands first, whichever item is chosen.
			PostEditor.refreshCommandsOf(owner);
			switch (index)
			{
			case 0: // Save, then hand the post on
				owner.saveDraft();
				PostEditor.getApp(owner).startDraft(PostEditor.getDraft(owner), owner.previousScreen);
				break;
			case 1: // Save and leave the editor
				owner.saveDraft();
				PostEditor.getApp(owner).showScreen(owner.previousScreen);
				break;
			case 2: // Leave without saving, asking first if setting 26 is on
				if (PostEditor.getApp(owner).settingsStore.getSetting(26).equals("true"))
				{
					// The dialog returns to this menu by itself when closed and reports its result
					// to onResult.
					this.dialog = new MessageForm(PostEditor.getApp(owner).display,
										   Strings.DISCARD_TITLE[MobiBlog.language],
										   Strings.DISCARD_QUESTION[MobiBlog.language]);
					this.dialog.listener = this;
					this.dialog.showSelf();
				}
				else
					PostEditor.getApp(owner).showScreen(owner.previousScreen);
				break;
			}
		}
	
		public final void onResult(NavigableScreen screen, int result)
		{
			// Result 0 leaves the editor without saving; any other result leaves the user on this
			// menu, where goBack has already returned.
			if (result == 0)
				PostEditor.getApp(owner).showScreen(owner.previousScreen);
		}
	}
	
	//=======================[Inner class; dialog for entering message subject]=========================
	
	final class SubjectForm extends Form implements CommandListener
	{
		public final PostEditor owner;
		
		/**
		 * Public so the editor can preload the draft's category before showing this form.
		 */
		public TextField subjectField;
		
		private final Command backCommand;
		private final Command doneCommand;
		
		public SubjectForm()
		{
			super("Editor");
			owner = PostEditor.this;
			
			// Back returns to the editor. Done is handled in the else branch below.
			backCommand = new Command(Strings.BACK[MobiBlog.language], Command.SCREEN, 1);
			doneCommand = new Command(Strings.DONE[MobiBlog.language], Command.BACK, 0);
			
			subjectField = new TextField(	Strings.SUBJECT[MobiBlog.language],
											"",
											256,
											TextField.ANY);
			
			this.addCommand(backCommand);
			this.addCommand(doneCommand);
			
			this.append(subjectField);
			
			this.setCommandListener(this);
		}
		
		public final void commandAction(Command cmd, Displayable screen)
		{
			if (cmd == backCommand)
			{
				PostEditor.getApp(owner).showScreen(PostEditor.getApp(owner).editor);
			}
			else
				if (!owner.isModified() && PostEditor.getDraft(owner).category.equals(subjectField.getString()))
				{
					// Reached when neither the text nor the subject changed, so the editor is left
					// directly. Otherwise the branch below stores the subject in the draft and
					// opens the menu.
					PostEditor.getDraft(owner).category = subjectField.getString();
					PostEditor.getApp(owner).showScreen(owner.previousScreen);
				}
				else
				{
					PostEditor.getDraft(owner).category = subjectField.getString();
					PostEditor.getApp(owner).showScreen(PostEditor.getEditorMenu(owner));
				}
		}
	}
	
	//=================================[Property access for inner classes]============================
	
	public static final EditorMenu getEditorMenu(PostEditor editor)
	{
		// These static accessors give the inner classes the editor's private fields and
		// refreshCommands through their owner reference.
		return editor.editorMenu;
	}
	
	public static final SubjectForm getSubjectForm(PostEditor editor)
	{
		return editor.subjectForm;
	}
	
	public static final Draft getDraft(PostEditor editor)
	{
		return editor.draft;
	}
	
	public static final boolean isSubjectFormEnabled(PostEditor editor)
	{
		return editor.subjectFormEnabled;
	}
	
	public static final MobiBlog getApp(PostEditor editor)
	{
		return editor.app;
	}
	
	public static final void refreshCommandsOf(PostEditor editor)
	{
		editor.refreshCommands();
	}
}
