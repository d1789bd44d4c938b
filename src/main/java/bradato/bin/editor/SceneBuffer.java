/*
 * Double buffering for a Scene2D. process paints the scene's content into the back image, swaps it
 * with the front image and asks the panel to repaint. getImage checks the panel size on every call
 * and schedules a new render through BackgroundThread.executeOnce when the size has changed.
 */
package bradato.bin.editor;

import bradato.bin.util.BackgroundTask;
import bradato.bin.util.BackgroundThread;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Provides an image as buffer for a Scene-instance.
 */
public class SceneBuffer implements BackgroundTask {
    private BufferedImage current;
    private BufferedImage buffer;
    private Dimension size;
    private Scene2D scene;

    public SceneBuffer(Scene2D scene) {
        this.scene = scene;
        this.current = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        this.buffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        updateSize(scene.getSize());
    }
    
    protected void updateImage() {
        BackgroundThread.executeOnce(this);
    }

    public Image getImage() {
        updateSize(scene.getSize());
        return current;
    }

    private void updateSize(Dimension size) {
        // The first call has no stored size. Sizes below one pixel are clamped to 1x1 so the
        // BufferedImage always has positive dimensions.
        if (this.size == null || (this.size.getWidth() != size.getWidth()) || (this.size.getHeight() != size.getHeight())) {
            if (size.getWidth() < 1 || size.getHeight() < 1) {
                size.setSize(1, 1);
            }
            this.size = size;
            updateImage();
        }
    }

    public void process() {
        // The back image is replaced only when its size differs from the stored size.
        if (buffer.getWidth() != size.getWidth() || buffer.getHeight() != size.getHeight()) {
            buffer = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_RGB);
        }
        Graphics g = buffer.getGraphics();
        scene.paintContent(g);
        g.dispose();
        // After the swap, getImage returns the finished image, and the old front image becomes the
        // next render target.
        BufferedImage tmp = current;
        current = buffer;
        buffer = tmp;
        scene.repaint();
    }
}
