/*
 * Base for main dispatchers that can name itself as Dispatchers.Main or its immediate variant.
 */
package app.billing;

public abstract class MainDispatcherBase extends CoroutineDispatcher {
    public abstract MainDispatcherBase getImmediate();

    public final String toStringInternalImpl() {
        MainDispatcherBase main = Dispatchers.getMain();
        if (this == main) {
            return "Dispatchers.Main";
        }
        MainDispatcherBase immediate = null;
        // An UnsupportedOperationException from getImmediate is treated as having no immediate
        // dispatcher, so the method falls through to null.
        try {
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
        }
        if (this == immediate) {
            return "Dispatchers.Main.immediate";
        }
        return null;
    }
}
