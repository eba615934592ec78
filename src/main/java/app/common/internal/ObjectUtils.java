/*
 * Small object helpers: a builder for "Name{key=value, ...}" strings and a null-safe equality
 * test.
 */
package app.common.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ObjectUtils {

    public static final class ToStringHelper {
        public final Object instance;
        public final List<String> fields = new ArrayList();

        public ToStringHelper(Object instance) {
            Objects.requireNonNull(instance, "null reference");
            this.instance = instance;
        }

        /**
         * Stores "name=value", where String.valueOf turns a null value into "null"; a null name
         * throws NullPointerException at name.length(). Returns this so calls can be chained.
         */
        public ToStringHelper add(String name, Object value) {
            List<String> fields = this.fields;
            String valueString = String.valueOf(value);
            int length = valueString.length();
            fields.add(new StringBuilder(name.length() + 1 + length).append(name).append("=").append(valueString).toString());
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.instance.getClass().getSimpleName());
            sb.append('{');
            int size = this.fields.size();
            // Separators go only between entries: add("a", 1) then add("b", null) on a Foo gives
            // Foo{a=1, b=null}, and with no entries the result is Foo{}.
            for (int i = 0; i < size; i++) {
                sb.append(this.fields.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls or the same reference count as equal; otherwise a non-null a decides through
        // its equals.
        if (a == b) {
            return true;
        }
        return a != null && a.equals(b);
    }
}
