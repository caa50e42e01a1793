// Stand-in for Icepick's Injector: the base of the generated <Class>$$Icepick savers and their key helper.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    public static class Object<T> {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String prefix;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String prefix, Map<String, Bundler<?>> bundlers) {
            this.prefix = prefix;
            this.bundlers = bundlers;
        }

        public java.lang.Object getWithBundler(Bundle state, String key) {
            Bundler<?> bundler = bundlers.get(key);
            return bundler != null ? bundler.get(prefix + key, state) : state.get(prefix + key);
        }

        @SuppressWarnings("unchecked")
        public void putWithBundler(Bundle state, String key, java.lang.Object value) {
            ((Bundler<java.lang.Object>) bundlers.get(key)).put(prefix + key, value, state);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(prefix + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(prefix + key, value);
        }
    }
}
