package app.core.base.data.text;

import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Words separated by spaces, for text fields that suggest a tag or a user for the word being
 * written.
 */
public class WordTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int end = cursor;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return end;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        return TextUtils.isEmpty(text) || Character.isWhitespace(text.charAt(text.length() - 1)) ? text : text + " ";
    }
}
