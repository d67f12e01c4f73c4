/*
 * Forwards clicks on any view it is attached to into AdView's static click handler, passing its
 * owning AdView.
 */
package ad.banner;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final AdView owner;

    public ClickHandler(AdView adView) {
        this.owner = adView;
    }

    @Override
    public final void onClick(View view) {
        AdView.handleClick(this.owner);
    }
}
