package ad.banner;

import android.widget.Toast;

public final class ArResponseToast
    implements Runnable
{

    public ArResponseToast(AdReporter adsWebView, HttpTask response)
    {
        this.response = response;
    }

    @Override
    public final void run()
    {
        // Duration 1 is Toast.LENGTH_LONG. Showing a toast needs a thread with a Looper.
        Toast.makeText(AppContext.getInstance().getApplicationContext(), (new StringBuilder("ADS AR HTTP Response Code: ")).append(response.responseCode).append(" for url: ").append(response.url).toString(), 1).show();
    }

    public final HttpTask response;
}
