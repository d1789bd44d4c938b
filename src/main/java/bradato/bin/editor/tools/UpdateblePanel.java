package bradato.bin.editor.tools;

/**
 * Used for panels whose components change their values
 * without using internal listeners to the components.
 */
public interface UpdateblePanel {
    /**
     * Force the panel to actualize its values.
     */
    public void updateValues();
}
