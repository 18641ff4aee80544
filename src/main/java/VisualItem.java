/**
 * A labelled command as the game canvas shows it.
 */
public abstract class VisualItem {
    public abstract String getLabel();
}
