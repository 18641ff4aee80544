/**
 * An object with a label that can be switched between active and inactive.
 */
public interface Stateful {
    public String getLabel();

    public void setActive(boolean bln);

    public boolean isActive();
}
