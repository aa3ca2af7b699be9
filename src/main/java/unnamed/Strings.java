/*
 * Keeps every visible text as a public static array of translations, so a screen picks its text as
 * array[language], the same lookup AppDriver.text performs with MobiBlog.language. Every array
 * must hold its four entries in the same order, because a missing entry throws
 * ArrayIndexOutOfBoundsException once that language is chosen. Several arrays carry equal texts
 * under separate names, such as ok and okLabel or back, BACK and backLabel. The tests press
 * commands by these texts, so rewording one changes which command a test finds.
 */
package unnamed;

/**
 * The texts of the screens, each indexed by the language setting: 0 en, 1 de, 2 es, 3 cz.
 */
public final class Strings {
    // main menu
    public static final String[] title = {"MobiBlog", "MobiBlog", "MobiBlog", "MobiBlog"};
    /**
     * The tests choose main-menu entries by position, and those positions follow these four
     * labels: 0 opens the editor, 1 the saved posts, 2 the camera and 3 the saved pictures.
     */
    public static final String[] itemWrite = {"Write new post", "Neuen Beitrag schreiben", "Escribir entrada nueva", "Napsat nový příspěvek"};
    public static final String[] itemDrafts = {"Saved posts", "Gespeicherte Beiträge", "Entradas guardadas", "Uložené příspěvky"};
    public static final String[] itemCamera = {"Camera", "Kamera", "Cámara", "Fotoaparát"};
    public static final String[] itemPictures = {"Saved pictures", "Gespeicherte Bilder", "Imágenes guardadas", "Uložené obrázky"};
    public static final String[] itemDictionary = {"Dictionary", "Wörterbuch", "Diccionario", "Slovník"};
    public static final String[] itemAbout = {"About", "Über", "Acerca de", "O aplikaci"};
    public static final String[] exitLabel = {"Exit", "Beenden", "Salir", "Konec"};
    public static final String[] openLabel = {"Open", "Öffnen", "Abrir", "Otevřít"};
    public static final String[] settingsLabel = {"Settings", "Einstellungen", "Ajustes", "Nastavení"};
    public static final String[] accountLabel = {"Account", "Konto", "Cuenta", "Účet"};
    public static final String[] exitConfirmTitle = {"Exit", "Beenden", "Salir", "Konec"};
    public static final String[] exitConfirmText = {"Really exit?", "Wirklich beenden?", "¿Salir de verdad?", "Opravdu ukončit?"};
    // start
    public static final String[] countTitle = {"Cleanup", "Aufräumen", "Limpieza", "Úklid"};
    /**
     * The trailing space of countPrefix and the leading space of countSuffix leave room for a
     * count between them, so three removals read as Removed: 3 old entries.
     */
    public static final String[] countPrefix = {"Removed: ", "Entfernt: ", "Eliminados: ", "Odstraněno: "};
    public static final String[] countSuffix = {" old entries", " alte Einträge", " elementos antiguos", " starých položek"};
    public static final String[] loginTitle = {"Trial version", "Testversion", "Versión de prueba", "Zkušební verze"};
    public static final String[] loginMessage = {"This copy is not registered. Enter your account name and key under Account.", "Diese Kopie ist nicht registriert. Geben Sie Kontoname und Schlüssel unter Konto ein.", "Esta copia no está registrada. Introduzca su nombre de cuenta y clave en Cuenta.", "Tato kopie není registrována. Zadejte název účtu a klíč v nabídce Účet."};
    // alerts
    public static final String[] errorTitle = {"Error", "Fehler", "Error", "Chyba"};
    public static final String[] errorMessage = {"The request failed.", "Die Anfrage ist fehlgeschlagen.", "La petición ha fallado.", "Požadavek selhal."};
    /**
     * errorPrefix ends in a colon and a space so that a failure detail can follow it, while
     * errorMessage is a complete sentence on its own.
     */
    public static final String[] errorPrefix = {"Request failed: ", "Anfrage fehlgeschlagen: ", "Petición fallida: ", "Požadavek selhal: "};
    public static final String[] noConnectionMessage = {"No connection to the server.", "Keine Verbindung zum Server.", "Sin conexión con el servidor.", "Žádné spojení se serverem."};
    public static final String[] successTitle = {"Success", "Erfolg", "Éxito", "Hotovo"};
    /**
     * CameraTest treats an alert with exactly this text as the sign that a picture upload
     * finished.
     */
    public static final String[] successMessage = {"The request was carried out.", "Die Anfrage wurde ausgeführt.", "La petición se ha realizado.", "Požadavek byl proveden."};
    /**
     * Shown when the upload check box, item 3 of the server settings form, is off; CameraTest
     * turns that box off and waits for this exact text.
     */
    public static final String[] uploadDisabled = {"Picture upload is switched off in the server settings.", "Das Hochladen von Bildern ist in den Servereinstellungen ausgeschaltet.", "La subida de imágenes está desactivada en los ajustes del servidor.", "Nahrávání obrázků je vypnuto v nastavení serveru."};
    public static final String[] infoTitle = {"Info", "Info", "Información", "Informace"};
    /**
     * okLabel and ok hold identical texts, as do cancelLabel and cancel; CameraTest answers delete
     * and upload questions by pressing the command labelled with the okLabel text.
     */
    public static final String[] okLabel = {"OK", "OK", "Aceptar", "OK"};
    public static final String[] cancelLabel = {"Cancel", "Abbrechen", "Cancelar", "Zrušit"};
    public static final String[] ok = {"OK", "OK", "Aceptar", "OK"};
    public static final String[] cancel = {"Cancel", "Abbrechen", "Cancelar", "Zrušit"};
    /**
     * back is the label the tests press to leave the saved-posts and saved-pictures lists, the
     * camera preview and the picture view.
     */
    public static final String[] back = {"Back", "Zurück", "Atrás", "Zpět"};
    // editor
    public static final String[] DONE = {"Done", "Fertig", "Hecho", "Hotovo"};
    public static final String[] BOLD = {"Bold", "Fett", "Negrita", "Tučně"};
    public static final String[] ITALIC = {"Italic", "Kursiv", "Cursiva", "Kurzíva"};
    public static final String[] NEWLINE = {"New line", "Neue Zeile", "Nueva línea", "Nový řádek"};
    public static final String[] WORD_LIST = {"Word list", "Wortliste", "Lista de palabras", "Seznam slov"};
    /**
     * ATTACH in the editor opens the saved-pictures list, and a picture chosen there is inserted
     * into the post as an img tag or as a link.
     */
    public static final String[] ATTACH = {"Attach picture", "Bild anhängen", "Adjuntar imagen", "Připojit obrázek"};
    public static final String[] NEW_POST = {"New post", "Neuer Beitrag", "Entrada nueva", "Nový příspěvek"};
    public static final String[] EDIT_POST = {"Edit post", "Beitrag bearbeiten", "Editar entrada", "Upravit příspěvek"};
    /**
     * BACK repeats back and backLabel word for word.
     */
    public static final String[] BACK = {"Back", "Zurück", "Atrás", "Zpět"};
    public static final String[] SELECT = {"Select", "Auswählen", "Elegir", "Vybrat"};
    public static final String[] PUBLISH = {"Publish", "Veröffentlichen", "Publicar", "Publikovat"};
    public static final String[] SAVE = {"Save", "Speichern", "Guardar", "Uložit"};
    public static final String[] DISCARD = {"Discard", "Verwerfen", "Descartar", "Zahodit"};
    public static final String[] DISCARD_TITLE = {"Discard", "Verwerfen", "Descartar", "Zahodit"};
    public static final String[] DISCARD_QUESTION = {"Discard the changes?", "Änderungen verwerfen?", "¿Descartar los cambios?", "Zahodit změny?"};
    public static final String[] SUBJECT = {"Subject", "Betreff", "Asunto", "Předmět"};
    // account
    public static final String[] ACCOUNT = {"Account", "Konto", "Cuenta", "Účet"};
    public static final String[] ACCOUNT_NAME = {"Account name", "Kontoname", "Nombre de cuenta", "Název účtu"};
    /**
     * PASSWORD is labelled Key, and its placeholder is eight asterisks in every language; it
     * differs from passwordLabel in the settings, which holds the blog account password.
     */
    public static final String[] PASSWORD = {"Key", "Schlüssel", "Clave", "Klíč"};
    public static final String[] PASSWORD_PLACEHOLDER = {"********", "********", "********", "********"};
    public static final String[] ACCOUNT_SAVED = {"Registration saved. Thank you!", "Registrierung gespeichert. Danke!", "Registro guardado. ¡Gracias!", "Registrace uložena. Děkujeme!"};
    public static final String[] LOGIN_FAILED = {"Account name or key is wrong.", "Kontoname oder Schlüssel ist falsch.", "El nombre de cuenta o la clave no son correctos.", "Název účtu nebo klíč je chybný."};
    // saved posts
    public static final String[] savedPostsTitle = {"Saved posts", "Gespeicherte Beiträge", "Entradas guardadas", "Uložené příspěvky"};
    public static final String[] view = {"Open", "Öffnen", "Abrir", "Otevřít"};
    /**
     * publish and removeFromBlog act on the selected saved post; alreadyPublished and notPublished
     * are the texts for a post already in the state asked for.
     */
    public static final String[] publish = {"Publish", "Veröffentlichen", "Publicar", "Publikovat"};
    public static final String[] delete = {"Delete", "Löschen", "Borrar", "Smazat"};
    public static final String[] removeFromBlog = {"Remove from blog", "Aus dem Blog entfernen", "Quitar del blog", "Odebrat z blogu"};
    public static final String[] alreadyPublished = {"This post is already published.", "Dieser Beitrag ist schon veröffentlicht.", "Esta entrada ya está publicada.", "Tento příspěvek je již publikován."};
    public static final String[] notPublished = {"This post is not published.", "Dieser Beitrag ist nicht veröffentlicht.", "Esta entrada no está publicada.", "Tento příspěvek není publikován."};
    public static final String[] deleteConfirmTitle = {"Delete", "Löschen", "Borrar", "Smazat"};
    public static final String[] deleteConfirmText = {"Delete this post?", "Diesen Beitrag löschen?", "¿Borrar esta entrada?", "Smazat tento příspěvek?"};
    public static final String[] removeFromBlogTitle = {"Remove from blog", "Aus dem Blog entfernen", "Quitar del blog", "Odebrat z blogu"};
    public static final String[] removeFromBlogText = {"Remove this post from the blog?", "Diesen Beitrag aus dem Blog entfernen?", "¿Quitar esta entrada del blog?", "Odebrat tento příspěvek z blogu?"};
    // dictionary
    public static final String[] dictionaryTitle = {"Dictionary", "Wörterbuch", "Diccionario", "Slovník"};
    public static final String[] remove = {"Remove", "Entfernen", "Quitar", "Odebrat"};
    public static final String[] addWordLabel = {"Add word", "Wort hinzufügen", "Añadir palabra", "Přidat slovo"};
    public static final String[] lookup = {"Use word", "Wort verwenden", "Usar palabra", "Použít slovo"};
    public static final String[] removeWordConfirmTitle = {"Remove", "Entfernen", "Quitar", "Odebrat"};
    public static final String[] removeWordConfirmText = {"Remove this word?", "Dieses Wort entfernen?", "¿Quitar esta palabra?", "Odebrat toto slovo?"};
    public static final String[] wordEntryLabel = {"New word", "Neues Wort", "Palabra nueva", "Nové slovo"};
    public static final String[] wordEntryTitle = {"Add word", "Wort hinzufügen", "Añadir palabra", "Přidat slovo"};
    public static final String[] addWordFailedTitle = {"Not added", "Nicht hinzugefügt", "No añadida", "Nepřidáno"};
    /**
     * addWordFailedText gives a duplicate word as the reason an entry was not added.
     */
    public static final String[] addWordFailedText = {"This word is already in the dictionary.", "Dieses Wort steht schon im Wörterbuch.", "Esta palabra ya está en el diccionario.", "Toto slovo už ve slovníku je."};
    // connection
    public static final String[] progressLabel = {"Progress", "Fortschritt", "Progreso", "Průběh"};
    public static final String[] statusLabel = {"Status", "Status", "Estado", "Stav"};
    // saved pictures
    public static final String[] picturesTitle = {"Saved pictures", "Gespeicherte Bilder", "Imágenes guardadas", "Uložené obrázky"};
    /**
     * insertLabel, viewLabel, uploadLabel and deleteLabel are the commands of the saved-pictures
     * list; CameraTest presses view, upload and delete by these texts.
     */
    public static final String[] insertLabel = {"Insert", "Einfügen", "Insertar", "Vložit"};
    public static final String[] viewLabel = {"View", "Ansehen", "Ver", "Zobrazit"};
    public static final String[] uploadLabel = {"Upload", "Hochladen", "Subir", "Nahrát"};
    public static final String[] deleteLabel = {"Delete", "Löschen", "Borrar", "Smazat"};
    public static final String[] deletePictureTitle = {"Delete", "Löschen", "Borrar", "Smazat"};
    /**
     * CameraTest answers this question with OK while the confirm check box of the general settings
     * is on, and sees the picture deleted with no question once that box is off.
     */
    public static final String[] deletePictureText = {"Delete this picture?", "Dieses Bild löschen?", "¿Borrar esta imagen?", "Smazat tento obrázek?"};
    public static final String[] notUploadedTitle = {"Not uploaded", "Nicht hochgeladen", "No subida", "Nenahráno"};
    /**
     * Asked when a picture chosen from the editor's attach list has no upload yet; confirming
     * uploads it first, and choosing it again afterwards inserts it.
     */
    public static final String[] notUploadedText = {"This picture is not uploaded yet. Upload it now?", "Dieses Bild ist noch nicht hochgeladen. Jetzt hochladen?", "Esta imagen aún no está subida. ¿Subirla ahora?", "Tento obrázek ještě není nahrán. Nahrát ho nyní?"};
    public static final String[] uploadedTitle = {"Uploaded", "Hochgeladen", "Subida", "Nahráno"};
    /**
     * alreadyUploaded is the alert for pressing Upload on a picture whose upload flag is already
     * set.
     */
    public static final String[] alreadyUploaded = {"This picture is already uploaded.", "Dieses Bild ist schon hochgeladen.", "Esta imagen ya está subida.", "Tento obrázek je již nahrán."};
    /**
     * linkText is the visible text of the anchor inserted when pictures go in as links, so in
     * English such a link shows the word Picture.
     */
    public static final String[] linkText = {"Picture", "Bild", "Imagen", "Obrázek"};
    // picture view, camera, about
    public static final String[] pictureTitle = {"Picture", "Bild", "Imagen", "Obrázek"};
    public static final String[] savePictureLabel = {"Save", "Speichern", "Guardar", "Uložit"};
    /**
     * saveAndUploadLabel stores the captured picture and uploads it in one step; savePictureLabel
     * only stores it and returns to the camera preview.
     */
    public static final String[] saveAndUploadLabel = {"Save and upload", "Speichern und hochladen", "Guardar y subir", "Uložit a nahrát"};
    /**
     * In the picture view, previousLabel moves the list selection from entry 0 to entry 1 and
     * nextLabel moves it back; since entry 0 holds the newest picture, previous steps to an older
     * one.
     */
    public static final String[] previousLabel = {"Previous", "Vorheriges", "Anterior", "Předchozí"};
    public static final String[] nextLabel = {"Next", "Nächstes", "Siguiente", "Další"};
    /**
     * Capture and the camera's fire key both take a picture in CameraTest.
     */
    public static final String[] captureLabel = {"Capture", "Aufnehmen", "Capturar", "Vyfotit"};
    public static final String[] cameraTitle = {"Camera", "Kamera", "Cámara", "Fotoaparát"};
    public static final String[] aboutTitle = {"About", "Über", "Acerca de", "O aplikaci"};
    public static final String[] versionLabel = {"Version", "Version", "Versión", "Verze"};
    public static final String[] aboutText = {"Write posts and take pictures for your blog on the go.", "Beiträge schreiben und Bilder für Ihr Blog unterwegs aufnehmen.", "Escriba entradas y haga fotos para su blog en cualquier lugar.", "Pište příspěvky a foťte obrázky pro svůj blog na cestách."};
    // settings
    public static final String[] settingsTitle = {"Settings", "Einstellungen", "Ajustes", "Nastavení"};
    /**
     * These are the commands of the settings screens: editSettings presses saveLabel on a section
     * form and then backLabel on the settings list.
     */
    public static final String[] leaveLabel = {"Leave without saving", "Verlassen ohne Speichern", "Salir sin guardar", "Odejít bez uložení"};
    public static final String[] saveLabel = {"Save", "Speichern", "Guardar", "Uložit"};
    public static final String[] backLabel = {"Back", "Zurück", "Atrás", "Zpět"};
    public static final String[] selectLabel = {"Select", "Auswählen", "Elegir", "Vybrat"};
    /**
     * The settings list shows these three sections, and the tests open them by position: 0 server,
     * 1 account and pictures, 2 general.
     */
    public static final String[] serverSettingsLabel = {"Server", "Server", "Servidor", "Server"};
    public static final String[] imageSettingsLabel = {"Account and pictures", "Konto und Bilder", "Cuenta e imágenes", "Účet a obrázky"};
    public static final String[] postSettingsLabel = {"General", "Allgemein", "General", "Obecné"};
    public static final String[] serverSettingsTitle = {"Server", "Server", "Servidor", "Server"};
    public static final String[] hostLabel = {"Host", "Host", "Servidor", "Server"};
    public static final String[] portLabel = {"Port", "Port", "Puerto", "Port"};
    public static final String[] pathLabel = {"Path", "Pfad", "Ruta", "Cesta"};
    public static final String[] uploadPicturesLabel = {"Upload pictures", "Bilder hochladen", "Subir imágenes", "Nahrávat obrázky"};
    public static final String[] askSubjectLabel = {"Ask for a subject", "Nach Betreff fragen", "Pedir asunto", "Ptát se na předmět"};
    public static final String[] postSettingsTitle = {"General", "Allgemein", "General", "Obecné"};
    public static final String[] daysLabel = {"Days", "Tage", "Días", "Dny"};
    public static final String[] purgePostsLabel = {"Remove old published posts at start", "Alte veröffentlichte Beiträge beim Start entfernen", "Quitar entradas publicadas antiguas al iniciar", "Při spuštění odebrat staré publikované příspěvky"};
    public static final String[] purgePicturesLabel = {"Remove old uploaded pictures at start", "Alte hochgeladene Bilder beim Start entfernen", "Quitar imágenes subidas antiguas al iniciar", "Při spuštění odebrat staré nahrané obrázky"};
    /**
     * The general form holds this check box as item 0 and the shutter-sound box as item 1, an
     * order that differs from the order of the arrays here.
     */
    public static final String[] confirmLabel = {"Ask before exit and delete", "Vor Beenden und Löschen fragen", "Preguntar antes de salir y borrar", "Ptát se před ukončením a smazáním"};
    public static final String[] shutterSoundLabel = {"Shutter sound", "Auslöserton", "Sonido del obturador", "Zvuk závěrky"};
    public static final String[] languageLabel = {"Language (from the next start)", "Sprache (ab dem nächsten Start)", "Idioma (desde el próximo inicio)", "Jazyk (od příštího spuštění)"};
    public static final String[] categoryTitle = {"Choose blog", "Blog wählen", "Elegir blog", "Vybrat blog"};
    public static final String[] imageSettingsTitle = {"Account and pictures", "Konto und Bilder", "Cuenta e imágenes", "Účet a obrázky"};
    /**
     * The account form keeps user, password and blog ID as items 0, 1 and 2, the order in which
     * configureServer fills them in.
     */
    public static final String[] userLabel = {"User", "Benutzer", "Usuario", "Uživatel"};
    public static final String[] passwordLabel = {"Password", "Passwort", "Contraseña", "Heslo"};
    public static final String[] blogLabel = {"Blog ID", "Blog-ID", "ID del blog", "ID blogu"};
    public static final String[] publishLabel = {"Publish posts", "Beiträge veröffentlichen", "Publicar entradas", "Publikovat příspěvky"};
    /**
     * Item 4 of the account form; with its entry 0 selected, an attached picture goes in as an
     * anchor built with linkText instead of an img tag.
     */
    public static final String[] linksLabel = {"Insert pictures as links", "Bilder als Links einfügen", "Insertar imágenes como enlaces", "Vkládat obrázky jako odkazy"};
    /**
     * Picture size is item 6 of the account form: selecting its entry 2 yields 320 by 240 captures
     * in CameraTest, while the first capture, before any change, is 160 by 120.
     */
    public static final String[] sizeLabel = {"Picture size", "Bildgröße", "Tamaño de imagen", "Velikost obrázku"};
    public static final String[] defaultMark = {"(default)", "(Standard)", "(predeterminado)", "(výchozí)"};
    /**
     * Picture format is item 7: entry 1 stores PNG data tagged png, and the other captures in
     * CameraTest store data beginning 0xFF 0xD8, the JPEG start marker.
     */
    public static final String[] imageFormatLabel = {"Picture format", "Bildformat", "Formato de imagen", "Formát obrázku"};
    public static final String[] fetchBlogsLabel = {"Fetch blogs", "Blogs abrufen", "Obtener blogs", "Načíst blogy"};
    /**
     * languageNames names each language in its own tongue, in the same order as the index every
     * array here uses, so entry n names the language of entry n everywhere else.
     */
    public static final String[] languageNames = {"English", "Deutsch", "Español", "Čeština"};
}
