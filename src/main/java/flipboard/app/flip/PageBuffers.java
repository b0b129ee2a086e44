package flipboard.app.flip;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Texture coordinates of the pages drawn with the renderer's default texture (the book ends).
 */
final class PageBuffers {
    static final FloatBuffer defaultFrontTexBuffer = newBuffer();
    static final FloatBuffer defaultBackTexBuffer = newBuffer();

    private PageBuffers() {
    }

    private static FloatBuffer newBuffer() {
        ByteBuffer bb = ByteBuffer.allocateDirect(8 * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }
}
