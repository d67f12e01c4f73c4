package app.monster.net;

/**
 * One filter text that is checked for the presence of keywords.
 */
public class KeywordFilter {

    public String text;

    public KeywordFilter(String text) {
        this.text = text;
    }

    /**
     * Returns true only when every keyword occurs in the text, matched by case, and an empty array
     * also gives true. For "red apple", the keywords ["red", "app"] give true and ["red", "pear"]
     * give false.
     */
    public boolean containsAll(String[] keywords) {
        for (String keyword : keywords) {
            if (!text.contains(keyword)) {
                return false;
            }
        }
        return true;
    }
}
