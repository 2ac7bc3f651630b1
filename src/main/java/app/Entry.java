package app;

import android.view.View;

/**
 * One entry row of the main screen: its text and its inflated view.
 */
public class Entry {

    private String word;
    private final View layout;

    public Entry(int id, String word, View layout) {
        this.word = word;
        this.layout = layout;
    }

    public View getLayout() {
        return layout;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
