// Stand-in for Room's StringUtil.
package android.arch.b.b.b;

public class a {
    /** newStringBuilder */
    public static StringBuilder a() {
        return new StringBuilder();
    }

    /** appendPlaceholders: n "?" separated by "," */
    public static void a(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
    }
}
