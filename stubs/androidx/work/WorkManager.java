// Stand-in for WorkManager: enqueue(request) creates the request's worker with its input and runs doWork now.
package androidx.work;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

public final class WorkManager {

    private final Context context;

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context);
    }

    public ListenableWorker.Result enqueue(OneTimeWorkRequest request) {
        WorkSpec spec = request.workSpec;
        try {
            Worker worker = (Worker) Class.forName(spec.workerClassName)
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(spec.input));
            // Runs here and now; WorkManager schedules the work and returns an Operation instead.
            return worker.doWork();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create worker " + spec.workerClassName, e);
        }
    }
}
