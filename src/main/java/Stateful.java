/**
 * An object with a label that can be switched between active and inactive.
 */
public interface Stateful {
    public String getLabel();

    public void setActive(boolean active);

    public boolean isActive();
}
