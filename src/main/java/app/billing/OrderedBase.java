/*
 * Base element that stores an order index, which stays -1 until setOrder is called, and a parent
 * reference. createSlot delegates to OrderedElement.Helper with this element.
 */
package app.billing;

public abstract class OrderedBase implements OrderedElement {
    public int order = -1;
    public OrderedParent parent;

    @Override
    public OrderedSlot createSlot(int i) {
        return OrderedElement.Helper.createSlot(this, i);
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setParent(OrderedParent orderedParent) {
        this.parent = orderedParent;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    public OrderedParent getParent() {
        return this.parent;
    }
}
