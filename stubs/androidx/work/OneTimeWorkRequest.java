// Stand-in for WorkManager's OneTimeWorkRequest: its work spec and tags; Builder fills them and builds it.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;

public final class OneTimeWorkRequest {

    public final WorkSpec workSpec;
    public final Set<String> tags;

    public OneTimeWorkRequest(WorkSpec workSpec, Set<String> tags) {
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public static final class Builder {

        public final WorkSpec workSpec;
        public final Set<String> tags = new HashSet<String>();

        public Builder(Class<? extends ListenableWorker> workerClass) {
            workSpec = new WorkSpec(workerClass.getName());
        }

        public OneTimeWorkRequest build() {
            // Builder and request share one spec; WorkManager gives the builder a fresh copy.
            return new OneTimeWorkRequest(workSpec, new HashSet<String>(tags));
        }
    }
}
