package bradato.bin.editor.util;

/** Listens for editor events */
public interface GeometryEditorListener {
	/**
	 * Called with the object that raised the change.
	 */
	public void sceneChanged(Object sender);
	public void dataChanged(Object sender);
}
