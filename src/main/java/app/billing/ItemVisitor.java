/*
 * Declares a visit callback over a ComponentCollection and a collect step that adds matches to a
 * list.
 */
package app.billing;

import java.util.List;

public interface ItemVisitor {
    void visit(Object obj, ComponentCollection componentCollection);

    void collect(ComponentTree componentTree, int i, List list, ComponentTree componentTree2);
}
