// Stand-in for WorkManager's work spec: the worker class, its input (e), expedited (q_3) and the policy (r).
package v1;

import androidx.work.Data;

public final class i_2 {

    public final String workerClassName;
    public Data e = Data.EMPTY;
    public boolean q_3;
    public int r;

    public i_2(String workerClassName) {
        this.workerClassName = workerClassName;
    }
}
