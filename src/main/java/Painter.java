/** Painter renders into the given event's drawing target within a rectangle. */
public interface Painter {
    void paint(InputEvent event, Rect rect);
}
