/*
 * Holds one CharSequence, stored by reference and returned by getText.
 */
package app.data;

public class TextHolder {

    private CharSequence text;

    public TextHolder(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
