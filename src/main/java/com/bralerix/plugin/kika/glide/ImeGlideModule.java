/*
 * Wraps a Glide request listener whose callbacks only observe. Returning false from
 * onResourceReady tells Glide the event was not handled, so Glide still puts the loaded image on
 * the target itself.
 */
package com.bralerix.plugin.kika.glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImeGlideModule {

    /**
     * Logs failed loads and lets Glide go on with its own handling (the error image).
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            // Includes the model in the message so the log shows which load failed.
            Log.w("ImeGlideModule", "load failed: " + model, e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            return false;
        }
    }
}
