/*
 * Builds the argument text in one StringBuilder: newInstance dispatches each object to the
 * matching add overload, and addPre puts a separator before every value except the first.
 */
package com.soldalin.molitt;

import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Builds a comma-separated argument list: strings are JSON-escaped, single quotes included, and
 * wrapped in single quotes, while ints and booleans are written bare. For example, ("a", 1, true)
 * gives 'a' , 1 , true.
 */
public class CocosParams {

    private StringBuilder sb;

    private CocosParams() {
        sb = new StringBuilder();
    }

    public static CocosParams newInstance(Object... objects) {
        final CocosParams params = new CocosParams();
        for (Object o : objects) {
            // A null becomes the empty quoted string '' because TextUtils.isEmpty treats null as
            // empty.
            if (o == null) {
                params.add(null);
            } else if (o instanceof String) {
                params.add((String) o);
            } else if (o instanceof Integer) {
                params.add((int) o);
            } else if (o instanceof Boolean) {
                params.add((boolean) o);
            } else {
                Log.e("CocosParams", "参数异常 ================= " + o);
            }
        }
        return params;
    }

    public CocosParams add(String param) {
        if (TextUtils.isEmpty(param)) param = "";
        addPre();
        // JSON escaping runs first and quotes are escaped afterwards, so it's becomes 'it\'s'.
        sb.append("'").append(StringEscapeUtils.escapeJson(param).replace("'", "\\'")).append("'");
        return this;
    }

    public CocosParams add(boolean param) {
        addPre();
        sb.append(param);
        return this;
    }

    public CocosParams add(int param) {
        addPre();
        sb.append(param);
        return this;
    }

    private void addPre() {
        // add(String) always writes at least two quote characters, so the buffer is non-empty
        // after any first value.
        if (sb.length() > 0) {
            sb.append(" , ");
        }
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
