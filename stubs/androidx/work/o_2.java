// Stand-in for WorkManager's built one-time work request: its work spec and tags.
package androidx.work;

import java.util.Set;

public final class o_2 {

    public final Object spec;
    public final Set<String> tags;

    public o_2(Object spec, Set<String> tags) {
        this.spec = spec;
        this.tags = tags;
    }
}
