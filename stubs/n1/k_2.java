// Stand-in for the WorkManager instance: k(request) creates the request's worker with its input and runs doWork now.
package n1;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.o_2;

import v1.i_2;

public final class k_2 {

    private final Context context;

    private k_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static k_2 L(Context context) {
        return new k_2(context);
    }

    public ListenableWorker.Result k(o_2 request) {
        i_2 spec = (i_2) request.spec;
        try {
            Worker worker = (Worker) Class.forName(spec.workerClassName)
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(spec.e));
            return worker.doWork();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create worker " + spec.workerClassName, e);
        }
    }
}
