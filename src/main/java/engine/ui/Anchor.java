package engine.ui;

/** Leaf of ButtonGroup.addTable: the item is placed at absolute x. */
public class Anchor {
    public Label item;
    public int x;

    public Anchor(Label item, int x) {
        this.item = item;
        this.x = x;
    }
}
