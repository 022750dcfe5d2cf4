/*
 * Runs a subclass's data load on a new thread and delivers the result on a chosen Looper, by
 * default the main one. onDataLoading checks onPreLoading, clears the cancel flag and starts a
 * thread calling onWorkerRunnable. That method holds a one-permit semaphore around
 * onLoadBackGround and posts onLoadFinished unless the load was cancelled. The volatile flags are
 * shared between callers and the worker thread. Observers hear progress or completion only when a
 * subclass calls notifyProgress or notifyLoadFinished.
 */
package asia.eldeto.core.model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public abstract class AbsDataSetModel<T> {

    public interface ModelObserver<T extends AbsDataSetModel> {

        public void onProgress(int now, int max, String message);
        public void onLoadFinished(int workerId, T dataSet);
    }

    private final Semaphore mSemaphore;
    protected T mDataSet = null;
    protected volatile boolean isRun = false;
    protected volatile boolean isFinishing = false;
    protected volatile boolean isCanceled= false;
    protected final CopyOnWriteArrayList<ModelObserver> observers = new CopyOnWriteArrayList<ModelObserver>();

    public AbsDataSetModel() {
        // initSemaphore runs from this constructor, so an override executes before the subclass's
        // own fields are initialised.
        mSemaphore = initSemaphore();
    }

    public AbsDataSetModel(T dataSet) {
        mDataSet = dataSet;
        mSemaphore = initSemaphore();
    }

    protected Semaphore initSemaphore() {
        return new Semaphore(1);
    }

    protected Semaphore getSemaphore() {
        return mSemaphore;
    }

    public T getDataSet() {
        return mDataSet;
    }

    public boolean isFinishing() {
        return isFinishing;
    }
    public boolean isRun() {
        return isRun;
    }
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * isRun is set only once the worker thread starts, so two quick calls can both pass this
     * check; the semaphore then runs their loads one after the other.
     */
    public boolean onPreLoading(int workerId) {
        return !isRun;
    }


    public boolean onDataLoading()
    {
        return onDataLoading(0);
    }

    public boolean onDataLoading(int workerId)
    {
        return onDataLoading(workerId, Looper.getMainLooper());
    }


    public boolean onDataLoading(int workerId,Looper looper)
    {
        boolean result = false;
        if(onPreLoading(workerId)){
            isCanceled = false;
            result = onDataLoading(new workerRunnable(workerId,looper));
        }
        return result;
    }
    public boolean onDataLoading(Runnable runnable) {
        boolean result = false;
        if (runnable != null) {
            Thread workerThread = new Thread(runnable);
            workerThread.start();
            result = true;
        }
        return result;
    }

    /**
     * Only sets flags: a load already running still finishes, but its result is not posted if the
     * flag is seen after onLoadBackGround returns.
     */
    public void stopLoading() {
        isCanceled = true;
        isRun = false;
    }

    public void release() {
        releaseRegisterModelObserver();
        isCanceled = true;
        isFinishing = false;
        isRun = false;
        // clear runs while mDataSet is still set, so a subclass can empty it before the reference
        // is dropped.
        clear();
        mDataSet =null;
    }

    private class workerRunnable implements Runnable {

        private int workerId;
        private final Looper workerLooper;

        public workerRunnable(int workerId, Looper workerLooper) {
            this.workerId =workerId;
            this.workerLooper =workerLooper;
        }

        @Override
        public void run() {
            onWorkerRunnable(workerId,workerLooper);
        }
    }

    protected void onWorkerRunnable(final int workerId, final Looper workerLooper) {
        isRun = true;
        isFinishing = false;
        final Semaphore semaphore = getSemaphore();
        try {
            semaphore.acquire();
            try {
                final T workerData = onLoadBackGround(workerId,workerLooper);
                // A cancel that comes after this check does not stop the post, so onLoadFinished
                // still runs.
                if(!isCanceled){
                    Handler handler = new Handler(workerLooper);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isFinishing = true;
                            // Exceptions from onLoadFinished are discarded here instead of
                            // reaching the looper.
                            try {
                                onLoadFinished(workerId,workerData);
                            }catch(Exception ex)  {
                            }
                        }
                    });
                }
            } finally {
                semaphore.release();
            }
        }catch(Exception e) {
            e.printStackTrace();
            // Reached when acquire is interrupted or onLoadBackGround throws; isRun is cleared,
            // and isFinishing is not set to true on this path.
            isRun = false;
            return;
        }
        isRun = false;
        // isFinishing becomes true either here or when the posted callback runs, whichever comes
        // first.
        if(!isCanceled){
            isFinishing = true;
        }

    }

    protected abstract T onLoadBackGround(int workerId,Looper workerLooper);

    protected abstract void onLoadFinished(int workerId,T workerdata);

    protected abstract void clear();

    public boolean hasRegisterModelObserver(ModelObserver observer) {
        return observers.contains(observer);
    }

    public void registerModelObserver(ModelObserver observer) {
        if (!hasRegisterModelObserver(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterModelObserver(ModelObserver observer) {
        if (hasRegisterModelObserver(observer)) {
            observers.remove(observer);
        }
    }

    public void releaseRegisterModelObserver() {
        observers.clear();
    }

    /**
     * Observers are called on the caller's thread; an exception from onProgress is not caught and
     * ends the loop.
     */
    public void notifyProgress(int now, int max, String msg) {
        for (ModelObserver o : observers) {
            o.onProgress(now,max,msg);
        }
    }
    public void notifyLoadFinished(int workerId) {
        for (ModelObserver o : observers) {
            try {
                // Passes this model as the data set; a failing observer is logged and the rest
                // still run.
                o.onLoadFinished(workerId,this);
            }catch(Exception e)  {
                e.printStackTrace();
            }
        }
    }
}
