// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: builds the store in the
// Android context's files dir (objectbox/) with the entities the factory registers.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private File directory;

    public BoxStoreBuilder entity(EntityInfo<?> info) {
        entities.put(info.getEntityClass(), info);
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        // ObjectBox puts its store one level deeper, in objectbox/objectbox.
        directory = new File(((Context) context).getFilesDir(), "objectbox");
        return this;
    }

    public BoxStore build() {
        if (directory == null) {
            throw new IllegalStateException("androidContext was not given");
        }
        return new BoxStore(directory, entities);
    }
}
