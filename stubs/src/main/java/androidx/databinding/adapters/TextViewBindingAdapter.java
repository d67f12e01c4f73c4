// Stand-in for androidx.databinding:databinding-adapters' TextViewBindingAdapter.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text only when it differs from the shown one (null and "" are the same; styled
     * text compares with its spans), so an unchanged rebind does not relayout the view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        boolean same = text == null ? oldText.length() == 0
                : text instanceof Spanned ? text.equals(oldText) : TextUtils.equals(text, oldText);
        if (!same) {
            view.setText(text);
        }
    }
}
