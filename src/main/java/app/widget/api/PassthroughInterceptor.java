package app.widget.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rebuilds each request unchanged and passes it on down the chain.
 */
public final class PassthroughInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // newBuilder().build() copies the request, so URL, headers and body go on as they were.
        Request.Builder originalRequestBuilder = chain.request().newBuilder();
        Request originalRequest = originalRequestBuilder.build();
        final Response invoke = chain.proceed(originalRequest);
        return invoke;
    }
}
