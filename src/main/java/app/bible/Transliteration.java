/*
 * Static tables that pair Latin spellings with Cyrillic letters: a list of multi-letter spellings
 * and a map of single lowercase letters.
 */
package app.bible;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class Transliteration {

    /**
     * Kept in insertion order, with "dzh" ahead of its prefix "dz"; "dzh", "dz" and "dž" all map
     * to the same letter.
     */
    public static final ArrayList<Transliteration> digraphs;
    /**
     * Keys are single lowercase letters, including those with diacritics, so lookups are
     * case-sensitive; q, w, x and y have no entry.
     */
    public static final HashMap<String, String> letterMap;

    public Transliteration(String latin, String cyrillic) {
        this.latin = latin;
        this.cyrillic = cyrillic;
    }

    public final String latin;
    public final String cyrillic;

    // latin digraphs
    static {
        digraphs = new ArrayList<Transliteration>(Arrays.asList(
                new Transliteration("dzh", "џ"),
                new Transliteration("dz", "џ"),
                new Transliteration("dž", "џ"),
                new Transliteration("sh", "ш"),
                new Transliteration("ch", "ч"),
                new Transliteration("zh", "ж"),
                new Transliteration("dj", "ђ"),
                new Transliteration("lj", "љ"),
                new Transliteration("nj", "њ")));
    }

    // transliteration map
    static {
        letterMap = new HashMap<String, String>();
        letterMap.put("a", "а");
        letterMap.put("b", "б");
        letterMap.put("v", "в");
        letterMap.put("g", "г");
        letterMap.put("d", "д");
        letterMap.put("đ", "ђ");
        letterMap.put("e", "е");
        letterMap.put("ž", "ж");
        letterMap.put("z", "з");
        letterMap.put("i", "и");
        letterMap.put("j", "ј");
        letterMap.put("k", "к");
        letterMap.put("l", "л");
        letterMap.put("m", "м");
        letterMap.put("n", "н");
        letterMap.put("o", "о");
        letterMap.put("p", "п");
        letterMap.put("r", "р");
        letterMap.put("s", "с");
        letterMap.put("t", "т");
        letterMap.put("ć", "ћ");
        letterMap.put("u", "у");
        letterMap.put("f", "ф");
        letterMap.put("h", "х");
        letterMap.put("c", "ц");
        letterMap.put("č", "ч");
        letterMap.put("š", "ш");
    }
}
