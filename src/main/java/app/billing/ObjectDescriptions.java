/*
 * Writes "null", or the object's simple class name followed by '{' and its identity hash in hex,
 * into the caller's builder.
 */
package app.billing;

/**
 * Appends a short identity description (simple class name and identity hash) of an object.
 */
public abstract class ObjectDescriptions {
    public static void appendObjectIdentity(Object obj, StringBuilder builder) {
        if (obj == null) {
            builder.append("null");
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the binary name is used with its package
        // stripped, e.g. a.b.Outer$1 becomes Outer$1.
        if (simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int indexOf = simpleName.lastIndexOf('.');
            // A name without a dot (default package) gives -1 and is kept whole.
            if (indexOf > 0) {
                simpleName = simpleName.substring(indexOf + 1);
            }
        }
        builder.append(simpleName);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(obj)));
    }
}
