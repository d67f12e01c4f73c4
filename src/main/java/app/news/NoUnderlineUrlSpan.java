package app.news;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A {@link URLSpan} which renders the span in a non-underlined link.
 */
public class NoUnderlineUrlSpan extends URLSpan {
	public NoUnderlineUrlSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		super.updateDrawState(paint);
		// Set after super so it overrides the underline while keeping the link styling.
		paint.setUnderlineText(false);
	}
}
