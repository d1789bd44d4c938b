package bradato.bin.editor.util;

/** Listens for editor events */
public interface GeometryEditorListener {
	public void sceneChanged(Object scene);
	public void dataChanged(Object data);
}
