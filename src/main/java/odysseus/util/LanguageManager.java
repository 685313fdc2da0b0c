package odysseus.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Holds the texts of the current language, read from /odysseus/lang/<language>.properties. A key
 * gives the same String object until the next loadLanguageFile, so callers may compare with ==.
 */
public class LanguageManager {
	private static LanguageManager instance;
	private Properties texts;

	private LanguageManager() {
		texts = new Properties();
		// German first, as the German flag starts selected.
		loadLanguageFile("de");
	}// end of LanguageManager()

	public static LanguageManager getInstance() {
		if (instance == null)
			instance = new LanguageManager();
		return instance;
	}// end of getInstance()

	/**
	 * Loads the texts of a language ("de" or "en"); texts read before keep their language.
	 */
	public void loadLanguageFile(String language) {
		InputStream in = getClass().getResourceAsStream("/odysseus/lang/" + language + ".properties");
		if (in == null) {
			System.out.println("Language file not found: " + language);
			return;
		}// end of if
		Properties newTexts = new Properties();
		try {
			newTexts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
			texts = newTexts;
		} catch (IOException e) {
			e.printStackTrace();
		}// end of try-catch
	}// end of loadLanguageFile()

	/**
	 * Returns the text of a key, or the key itself when the language file lacks it.
	 */
	public String readLangFile(String key) {
		return texts.getProperty(key, key);
	}// end of readLangFile()
}// end of LanguageManager
