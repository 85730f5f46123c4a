/*
 * Wraps Glide in a small fluent request. load() starts a Request for a URL, the option methods add
 * to its RequestOptions, and into() starts the load bound to the target view.
 */
package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading in front of Glide.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;
        /**
         * Reassigned after every option call, so into() always applies the options object the last
         * call returned.
         */
        private RequestOptions options = new RequestOptions();

        Request(String url) {
            this.url = url;
        }

        public Request circleCrop(boolean circle) {
            if (circle) {
                // Passing false leaves the options unchanged; it never removes a crop added
                // earlier.
                options = options.circleCrop();
            }
            return this;
        }

        public Request placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public Request error(int resId) {
            options = options.error(resId);
            return this;
        }

        public Request roundedCorners(int radius) {
            options = options.transform(new RoundedCorners(radius));
            return this;
        }

        public void into(ImageView view) {
            // Glide.with(view) ties the load to the view's lifecycle.
            Glide.with(view).load(url).apply(options).into(view);
        }
    }
}
