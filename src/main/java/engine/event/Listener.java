package engine.event;

// Action of a button or menu item.
public interface Listener {

    void execute();
}
