// Stand-in for WorkManager's ListenableWorker: holds the context and parameters; Result is the outcome.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {

    private final Context context;
    private final WorkerParameters params;

    public ListenableWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public final Data getInputData() {
        return params.getInputData();
    }

    /**
     * Only success exists here; WorkManager's Result also offers failure and retry.
     */
    public abstract static class Result {
        public abstract Data getOutputData();

        public static Result success(Data outputData) {
            return new Success(outputData);
        }

        // A successful outcome, with its output data.
        public static final class Success extends Result {

            private final Data outputData;

            public Success(Data outputData) {
                this.outputData = outputData;
            }

            @Override
            public Data getOutputData() {
                return outputData;
            }
        }
    }
}
