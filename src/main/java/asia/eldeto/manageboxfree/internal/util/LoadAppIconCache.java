/*
 * Loads app icons by package name into RecyclerView rows through one shared LRU memory cache. A
 * cache hit sets the ImageView at once. A miss blanks it and starts an AsyncTask on the thread
 * pool, which fetches the icon from PackageManager, draws non-bitmap drawables into a new bitmap,
 * caches it, and returns it only if the row's holder is still at the adapter position it had when
 * the task started. That check keeps a recycled row from showing another app's icon, and weak
 * references keep the task from holding views alive.
 */
package asia.eldeto.manageboxfree.internal.util;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

@TargetApi(14) public class LoadAppIconCache {

    private static LoadAppIconCache instance = null;
    /**
     * Created on the first call and shared afterwards.
     */
    public static LoadAppIconCache getInstance(){
        if(instance == null){
            instance = new LoadAppIconCache();
        }
        return instance;
    }
    private LruCache<String, Bitmap> mMemoryCache;
    private LoadAppIconCache(){
        //getRuntime
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // Sizes are counted in KB. With a 256 MB heap the budget is 262144 / 8 = 32768 KB, and a
        // 192×192 ARGB_8888 icon (147456 bytes) counts as 144 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void loadBitmap(final String pk, final RecyclerView.ViewHolder holder, final ImageView imageView, final PackageManager pm) {
        Bitmap now = getBitmapFromMemCache(pk);
        if (now != null) {
            imageView.setImageBitmap(now);
        }else {
            // Clears the old image first so a recycled view does not keep the previous icon while
            // loading; with no holder nothing is loaded.
            imageView.setImageBitmap(null);
            if(holder != null) {
                new DownloadImageTaskViaWeb(holder, imageView, pm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pk);
            }
        }
    }
    private void addBitmapToMemoryCache(final String key, final Bitmap bitmap) {
        if (key != null && bitmap != null) {
            // Keeps the first bitmap stored under a key; later ones for the same package are not
            // stored.
            if (getBitmapFromMemCache(key) == null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }
    private Bitmap getBitmapFromMemCache(final String key) {
        return mMemoryCache.get(key);
    }
    class DownloadImageTaskViaWeb extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> bmImage;
        private final WeakReference<RecyclerView.ViewHolder> holder;
        private final PackageManager pm;
        private final int pos;

        public DownloadImageTaskViaWeb(final RecyclerView.ViewHolder holder, final ImageView bmImage, final PackageManager pm) {
            this.bmImage = new WeakReference<>(bmImage);
            this.holder = new WeakReference<>(holder);
            this.pm = pm;
            // The position is captured at creation. It is -1 when there is no holder, and also for
            // a holder that has no adapter position; either way doInBackground skips the load.
            this.pos = holder == null ? -1 : holder.getAdapterPosition();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap mIcon = null;
            final String pk = params[0];
            try {
                if (pk != null && pos != -1 && holder.get() != null) {
                    Drawable d = pm.getApplicationIcon(pk);
                    if (d != null) {
                        if(d instanceof BitmapDrawable){
                            BitmapDrawable bd = (BitmapDrawable)d;
                            if(bd.getBitmap() != null){
                                mIcon = bd.getBitmap();
                            }
                        }else{
                            // Drawables without a positive intrinsic size are drawn into a 1×1
                            // bitmap instead.
                            if(d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                                mIcon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            }else{
                                mIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                            }
                            Canvas canvas = new Canvas(mIcon);
                            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            d.draw(canvas);
                        }
                        if(mIcon != null) {
                            // Cached even when the row has moved on, so a later loadBitmap for
                            // this package hits the cache.
                            addBitmapToMemoryCache(String.valueOf(pk), mIcon);
                            if (holder.get().getAdapterPosition() == pos) {
                                return mIcon;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // The ImageView may have been collected, and result is null whenever the row moved or
            // loading failed.
            if(result != null && bmImage.get() != null) {
                bmImage.get().setImageBitmap(result);
            }
        }
    }

}
