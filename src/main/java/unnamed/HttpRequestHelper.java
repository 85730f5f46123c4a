/*
 * Sends one request as a JSON POST on a shared cached thread pool, decodes the reply into the
 * callback's own type argument, and hands the outcome back on the main looper. A reply that parses
 * as HttpData with a non-success code becomes a ServerException. Server refusals therefore reach
 * onFail on the same path as transport and parse errors.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.lorbedor.base.http.HttpData;
import com.lorbedor.im.chat.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts an Api's fields as JSON to the IM server off the main thread and answers on the main
 * thread, unless the owner has been destroyed by then.
 */
public final class HttpRequestHelper {
    /**
     * An unbounded cached pool: each concurrent request gets its own thread, and idle threads are
     * reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * A refusal by the server: its code and message.
     */
    public static class ServerException extends Exception {
        public final int code;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The server's code of a refusal; any other failure counts as 99999.
     */
    public static int codeOf(Exception e) {
        // For example, an HTTP 500 reply surfaces as an IOException and gives 99999.
        return e instanceof ServerException ? ((ServerException) e).code : 99999;
    }

    public static String getServerUrl() {
        // A stored preference wins; the bundled string resource is the fallback.
        return AccountManager.prefs().getString("server_url", Utils.getApp().getString(R.string.server_url));
    }

    public static <T> void request(LifecycleOwner owner, RequestApi api, HttpCallback<T> callback) {
        // T is read from the callback's generic superclass, so the callback must be a subclass
        // with a concrete type argument, such as new HttpCallback<HttpData<X>>(tag){...}.
        // Otherwise this cast throws on the caller's thread before any request starts.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String url = getServerUrl() + "/" + api.getApi();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = null;
            Exception error = null;
            try {
                // Gson returns null for an empty body, and that null then reaches onSucceed.
                result = GsonHolder.getGson().fromJson(post(url, GsonHolder.getGson().toJson(api)), type);
                if (result instanceof HttpData && ((HttpData<?>) result).getCode() != HttpData.SUCCESS) {
                    error = new ServerException(((HttpData<?>) result).getCode(), ((HttpData<?>) result).getMsg());
                }
            } catch (Exception e) {
                error = e;
            }
            // Final copies are needed for the main-thread lambda, because result and error are
            // reassigned above.
            T answer = result;
            Exception failure = error;
            main.post(() -> {
                // A destroyed owner drops the outcome entirely: neither onFail nor onSucceed runs.
                // A null owner always receives it.
                if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (failure != null) {
                    callback.onFail(failure);
                } else {
                    callback.onSucceed(answer);
                }
            });
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, which ends in onFail with code
            // 99999.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
