// Stand-in for Icepick: hands a Bundle to the generated <Class>$$Icepick saver of the target's class or nearest superclass.
package icepick;

import android.os.Bundle;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.save(target, state);
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injectorFor(target.getClass());
        if (injector != null) {
            injector.restore(target, state);
        }
    }

    /**
     * Found by reflection on each call; Icepick caches it per class.
     */
    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> injectorFor(Class<?> cls) {
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                return (Injector.Object<Object>) Class.forName(cls.getName() + "$$Icepick").newInstance();
            } catch (ReflectiveOperationException e) {
                // no saver for this class: try its superclass
            }
        }
        return null;
    }
}
