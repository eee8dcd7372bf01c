package melvotra;

/**
 * Internationalization of the text shown to the user.
 */
public class Intl {

    /**
     * Returns the text in the user's language; no translations ship, so the text itself.
     */
    public static String intl(String text) {
        return text;
    }
}
