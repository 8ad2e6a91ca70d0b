/*
 * A watcher copies the text before each change and, after the change, counts the lines in the
 * layout. If there are more lines than maxLines, the copy is put back. The check runs only when
 * maxLines is a finite positive value and a layout exists.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses input which would make the text longer than its maxLines.
 */
public class LimitMaxLineEditText extends EditText {

    public LimitMaxLineEditText(Context context) {
        this(context, null);
    }

    public LimitMaxLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private CharSequence before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text is copied to a String because s is the live Editable that the edit is
                // about to change.
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = getMaxLines();
                // Integer.MAX_VALUE means no line limit, so it is skipped.
                if (max > 0 && max < Integer.MAX_VALUE && getLayout() != null
                        && getLayout().getLineCount() > max) {
                    int cursor = getSelectionStart();
                    // The watcher is removed so that setText does not trigger this check again,
                    // then added back.
                    removeTextChangedListener(this);
                    setText(before);
                    // The cursor moves back by the length of the inserted text and is kept inside
                    // the old text: typing 3 characters at position 10 leaves the cursor at 13,
                    // and 13 - 3 puts it back at 10.
                    setSelection(Math.min(Math.max(cursor - (s.length() - before.length()), 0), before.length()));
                    addTextChangedListener(this);
                }
            }
        });
    }
}
