// Stand-in for WorkManager's Worker: synchronous work in doWork.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {

    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract ListenableWorker.Result doWork();
}
