/*
 * When run, shows a long toast with the HTTP task's response code and URL, using the application
 * context. The reporter argument is accepted but not kept.
 */
package ad.banner;

import android.widget.Toast;

public final class ArResponseToast
    implements Runnable
{

    public ArResponseToast(AdReporter reporter, HttpTask response)
    {
        this.response = response;
    }

    @Override
    public final void run()
    {
        Toast.makeText(AppContext.getInstance().getApplicationContext(), "ADS AR HTTP Response Code: " + response.responseCode + " for url: " + response.url, Toast.LENGTH_LONG).show();
    }

    public final HttpTask response;
}
