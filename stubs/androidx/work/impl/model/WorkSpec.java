// Stand-in for WorkManager's WorkSpec: the worker class, its input, whether it is expedited and the out-of-quota policy.
package androidx.work.impl.model;

import androidx.work.Data;

public final class WorkSpec {

    public final String workerClassName;
    public Data input = Data.EMPTY;
    public boolean expedited;
    /**
     * WorkManager's WorkSpec holds an OutOfQuotaPolicy enum instead.
     */
    public int outOfQuotaPolicy;

    public WorkSpec(String workerClassName) {
        this.workerClassName = workerClassName;
    }
}
