// Stand-in for WorkManager's successful Result, with its output data.
package androidx.work;

public final class l_2 extends ListenableWorker.Result {

    private final Data outputData;

    public l_2(Data outputData) {
        this.outputData = outputData;
    }

    @Override
    public Data getOutputData() {
        return outputData;
    }
}
