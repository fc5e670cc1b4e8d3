// Stand-in for WorkManager's one-time work request builder: b is the work spec, c the tags, a() builds.
package androidx.lifecycle;

import androidx.work.o_2;

import java.util.HashSet;

import v1.i_2;

public final class z_2 {

    public final Object b;
    public final Object c = new HashSet<String>();

    public z_2(Class<?> workerClass) {
        b = new i_2(workerClass.getName());
    }

    @SuppressWarnings("unchecked")
    public o_2 a() {
        return new o_2(b, new HashSet<String>((HashSet<String>) c));
    }
}
