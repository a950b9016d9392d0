// Stand-in for rxgalleryfinal (cn.finalteam.rxgalleryfinal), which no registry serves: the callback
// that receives the gallery's result event.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultSubscriber<T> {

    protected abstract void onEvent(T t) throws Exception;

    /** Called by the gallery with the result; a failure in onEvent is logged. */
    public void deliver(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "result handler failed", e);
        }
    }
}
