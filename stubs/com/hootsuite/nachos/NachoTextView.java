// Stand-in for nachos (com.hootsuite, not served here): a multi-autocomplete field whose chips are plain text.
// The chip values are the tokens followed by one of the added terminator characters.
package com.hootsuite.nachos;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NachoTextView extends AppCompatMultiAutoCompleteTextView {
    private final Set<Character> terminators = new LinkedHashSet<>();

    public NachoTextView(Context context) {
        super(context);
        setTokenizer(new Tokenizer());
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new Tokenizer());
    }

    /** Every behavior simply ends the token the character follows. */
    public void addChipTerminator(char terminator, int behavior) {
        terminators.add(terminator);
    }

    /** Chips are plain text here, so there is nothing to edit on touch; the flags are accepted as is. */
    public void enableEditChipOnTouch(boolean moveChipToEnd, boolean chipifyUnterminatedTokens) {
    }

    public List<String> getChipValues() {
        List<String> values = new ArrayList<>();
        CharSequence text = getText();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (isTerminator(text.charAt(i))) {
                String value = text.subSequence(start, i).toString().trim();
                if (!value.isEmpty()) values.add(value);
                start = i + 1;
            }
        }
        return values;
    }

    public void setText(List<String> chipValues) {
        StringBuilder text = new StringBuilder();
        if (chipValues != null) {
            for (String value : chipValues) text.append(value).append(separator());
        }
        setText(text);
        setSelection(text.length());
    }

    /** Ends the text after the last terminator, if any, so it counts as a chip. */
    public void chipifyAllUnterminatedTokens() {
        CharSequence text = getText();
        int last = text.length() - 1;
        while (last >= 0 && !isTerminator(text.charAt(last))) last--;
        if (!TextUtils.isEmpty(text.subSequence(last + 1, text.length()).toString().trim())) {
            getText().append(separator());
        }
    }

    private boolean isTerminator(char c) {
        return terminators.isEmpty() ? c == ',' : terminators.contains(c);
    }

    private String separator() {
        return (terminators.isEmpty() ? ',' : terminators.iterator().next()) + " ";
    }

    /** Splits the text on the terminator characters for the suggestion popup. */
    private class Tokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && !isTerminator(text.charAt(i - 1))) i--;
            while (i < cursor && text.charAt(i) == ' ') i++;
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !isTerminator(text.charAt(i))) i++;
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + separator();
        }
    }
}
