/*
 * Models one page of a flip animation drawn with OpenGL ES 1.x fixed-function calls, as a front
 * and a back quad hinged on the centre line whose geometry is rebuilt on every draw from this
 * page's angle and the previous page's angle. setLayout feeds updateBuffers, which sizes the
 * texture and writes texture coordinates. setBitmap hands a snapshot over under the book's lock,
 * and loadTexture uploads it to a GL texture and gives the snapshot back to BitmapPool.
 * startFlipWithDuration fixes direction, final angle and start time, while setAngle clamps the
 * angle to 0..π and notifies the next page. The vertex, colour and texture-coordinate arrays and
 * buffers are static and shared by every Page, so the last updateBuffers call decides the
 * coordinates any page draws with.
 */
package flipboard.app.flip;

import android.util.Log;

import app.util.Formatter2;
import app.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A page of the flipping view, drawn in OpenGL as a front and a back half that turn around the middle.
 */
public class Page {

    /**
     * 16 floats are 4 vertices × RGBA. Only the RGB channels are rewritten by draw, so alpha
     * (indices 3, 7, 11, 15) keeps the 1.0 set in the static block.
     */
    private static final float[] frontColors = new float[16];
    private static final float[] backColors = new float[16];
    /**
     * 8 floats are 4 vertices × (s, t). Even indices are s and odd ones are t.
     */
    private static final float[] frontTexCoords = new float[8];
    private static final float[] backTexCoords = new float[8];
    /**
     * The fraction of a flip's duration that a page waits after its neighbour started, when
     * delayForPrevious is set; e.g. 0.1 × 300 ms = 30 ms.
     */
    public static float timeScale = 0.1f;
    /**
     * 12 floats are 4 vertices × (x, y, z), drawn as one triangle strip of two triangles.
     */
    protected static final float[] frontVertices = new float[12];
    protected static final float[] backVertices = new float[12];

    static {
        // The front and back colour arrays have the same length, so one loop fills both.
        for (int i = 0; i < frontColors.length; i++) {
            frontColors[i] = backColors[i] = 1.0f;
        }
    }

    private static final FloatBuffer frontColorBuffer;
    private static final FloatBuffer backColorBuffer;
    protected static final FloatBuffer frontTexBuffer;
    protected static final FloatBuffer backTexBuffer;
    protected static final FloatBuffer frontVertexBuffer;
    protected static final FloatBuffer backVertexBuffer;

    static {
        // Direct buffers in native byte order, 4 bytes per float, so GL can read them. Each put
        // into them is followed by position(0) so GL reads from the first element.
        ByteBuffer tbb = ByteBuffer.allocateDirect(frontColors.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        frontColorBuffer = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(frontColors.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        backColorBuffer = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(8 * 4);
        tbb.order(ByteOrder.nativeOrder());
        frontTexBuffer = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(8 * 4);
        tbb.order(ByteOrder.nativeOrder());
        backTexBuffer = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(frontVertices.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        frontVertexBuffer = tbb.asFloatBuffer();
        tbb = ByteBuffer.allocateDirect(backVertices.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        backVertexBuffer = tbb.asFloatBuffer();
    }

    /**
     * drawCount is bumped by draw and updateCount by every setAngle call. Neither is read in this
     * class.
     */
    public int drawCount = 0;
    public int updateCount = 0;

    protected final ActivityLifecycleListener flipListener;
    protected PageFlipRenderer book;
    public boolean needsLoad = true;
    public boolean needsLayout = true;
    public boolean loaded;

    public boolean useDefaultTexture = false;
    public boolean released;

    /**
     * Kept in [0, π] by setAngle. isSettled treats values within 0.001 of either end as resting.
     */
    protected float angle = (float) Math.PI;
    protected SnapshotRenderer bitmap;
    /**
     * A one-element array because glGenTextures writes ids into an array. 0 means no texture is
     * held.
     */
    protected int[] textureId = new int[1];
    int lastIndex = -1;
    int index;
    PageFlip.Direction direction;
    boolean directionChanged;
    boolean didNotify;

    /**
     * Set by startFlipWithDuration to the current angle plus one step.
     */
    private float targetAngle;
    public boolean visible;
    protected float translateY;
    protected float translateX;
    /**
     * π when the flip step is positive and 0 otherwise.
     */
    private float finalAngle;

    protected float duration;

    protected int pageWidth;
    protected int pageHeight;
    protected int sourceWidth;
    protected int textureWidth;
    protected int textureHeight;
    /**
     * True when the texture is larger than the bitmap, so the texture is allocated empty and the
     * bitmap is copied into its corner with glTexSubImage2D.
     */
    boolean needsFullUpload;

    protected long startTime;
    boolean vertical;

    /**
     * volatile so a write from one thread is seen by readers on another without taking the book's
     * lock.
     */
    private volatile boolean ready;

    public Page(ActivityLifecycleListener flipListener, PageFlipRenderer flippingBook) {
        this.flipListener = flipListener;
        book = flippingBook;
    }

    /**
     * Centres the page inside the source area plus the given offset; e.g. sourceWidth 1080, width
     * 540 and translateX 0 give -540 + 270 = -270. It then recomputes texture size and
     * coordinates.
     */
    public void setLayout(boolean vertical, int width, int height, int sourceWidth, int sourceHeight,
            float translateX, float translateY) {
        this.vertical = vertical;
        pageWidth = width;
        pageHeight = height;
        this.sourceWidth = sourceWidth;
        this.translateY = -sourceHeight / 2.0f + height / 2.0f + translateY;
        this.translateX = -sourceWidth / 2.0f + width / 2.0f + translateX;
        updateBuffers();
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Forgets the texture id without any GL call and drops the snapshot, so the next load makes or
     * finds a texture again. The gl argument is not used.
     */
    void clearTexture(GL10 gl) {
        textureId[0] = 0;
        releaseBitmap();
        released = false;
        needsLoad = true;
    }

    /**
     * Elapsed time over duration, clamped to [0.001, 1]. For example, 150 ms into a 300 ms flip
     * gives 0.5, and a start time still in the future (a delayed flip) gives 0.001.
     */
    public float getProgress() {
        return Utils.clamp((System.currentTimeMillis() - startTime) / (float) duration, 0.001f, 1.0f);
    }

    FloatBuffer getFrontTexCoords() {
        return useDefaultTexture ? PageBuffers.defaultFrontTexBuffer : frontTexBuffer;
    }

    public Page getNextPage() {
        return book.getPage(index + 1);
    }

    public Page getPrevPage() {
        return book.getPage(index - 1);
    }

    /**
     * Returns 0 when there is no previous page, and draw and isSettled both use that.
     */
    public float getPrevAngle() {
        Page prev = getPrevPage();
        if (prev != null) {
            return prev.getAngle();
        }
        return 0;
    }

    FloatBuffer getBackTexCoords() {
        return useDefaultTexture ? PageBuffers.defaultBackTexBuffer : backTexBuffer;
    }

    public float getFinalAngle() {
        return finalAngle;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public boolean hasTexture() {
        return textureId[0] != 0;
    }

    /**
     * True only when this page and the previous page are both within 0.001 of 0 or π. With no
     * previous page, prevAngle is 0 and counts as resting.
     */
    public boolean isSettled() {
        float prevAngle = getPrevAngle();
        if (angle >= (float) Math.PI - 0.001 || angle <= 0.001) {
            if (prevAngle >= (float) Math.PI - 0.001 || prevAngle <= 0.001) {
                return true;
            }
        }
        return false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Takes the book's lock, as setBitmap and loadTexture do, so the snapshot is not returned to
     * the pool while another thread uploads or replaces it.
     */
    void releaseBitmap() {
        book.acquireLock("release bitmap");
        try {
            if (bitmap != null) {
                BitmapPool.release(bitmap);
                bitmap = null;
            }
        } finally {
            book.endLock();
        }
    }

    /**
     * Without NPOT support the texture is rounded up to powers of two, e.g. 540×960 becomes
     * 1024×1024. With support, odd sides are bumped to even, e.g. 541 becomes 542. Either case
     * forces a full upload.
     */
    protected void updateBuffers() {
        if (!book.npotSupported) {
            textureWidth = Utils.nextPowerOfTwo(pageWidth);
            textureHeight = Utils.nextPowerOfTwo(pageHeight);
            needsFullUpload = true;
        } else {
            textureWidth = pageWidth;
            textureHeight = pageHeight;
            if ((textureWidth & 1) == 1) {
                textureWidth++;
                needsFullUpload = true;
            }
            if ((textureHeight & 1) == 1) {
                textureHeight++;
                needsFullUpload = true;
            }
        }
        float sx, sy;
        // The shared default texture is scaled against the book's front bounds. A page's own
        // texture is scaled by the filled share of the padded texture, e.g. 540/1024 ≈ 0.527.
        if (useDefaultTexture) {
            sx = sourceWidth / (float) book.frontBounds.width();
            sy = pageHeight / (float) book.frontBounds.height();
        } else {
            sx = pageWidth / (float) textureWidth;
            sy = pageHeight / (float) textureHeight;
        }

        // A vertical page samples the top half of the texture (t 0..0.5) for its front and the
        // bottom half for its back. A horizontal page splits into left (s 0..0.5) and right
        // halves.
        if (vertical) {
            frontTexCoords[0] = 1;
            frontTexCoords[1] = 0;
            frontTexCoords[2] = 0;
            frontTexCoords[3] = 0;

            frontTexCoords[4] = 1;
            frontTexCoords[5] = 0.5f;
            frontTexCoords[6] = 0;
            frontTexCoords[7] = 0.5f;

            backTexCoords[0] = 1;
            backTexCoords[1] = 0.5f;
            backTexCoords[2] = 0;
            backTexCoords[3] = 0.5f;

            backTexCoords[4] = 1;
            backTexCoords[5] = 1;
            backTexCoords[6] = 0;
            backTexCoords[7] = 1;
        } else {
            frontTexCoords[0] = 0;
            frontTexCoords[1] = 0;
            frontTexCoords[2] = 0;
            frontTexCoords[3] = 1;

            frontTexCoords[4] = 0.5f;
            frontTexCoords[5] = 0;
            frontTexCoords[6] = 0.5f;
            frontTexCoords[7] = 1;

            backTexCoords[0] = 0.5f;
            backTexCoords[1] = 0;
            backTexCoords[2] = 0.5f;
            backTexCoords[3] = 1;

            backTexCoords[4] = 1;
            backTexCoords[5] = 0;
            backTexCoords[6] = 1;
            backTexCoords[7] = 1;
        }

        // Scales s by sx and t by sy so that the padding beyond the bitmap is never sampled.
        for (int i = 0; i < frontTexCoords.length; i++) {
            if (i % 2 == 0) {
                frontTexCoords[i] *= sx;
                backTexCoords[i] *= sx;
            } else {
                frontTexCoords[i] *= sy;
                backTexCoords[i] *= sy;
            }
        }

        // Locks the same buffer object draw locks, so the buffer's contents are not changed while
        // draw is issuing a draw call with it.
        FloatBuffer texBuffer = getFrontTexCoords();
        synchronized (texBuffer) {
            texBuffer.put(frontTexCoords);
            texBuffer.position(0);
        }

        texBuffer = getBackTexCoords();
        synchronized (texBuffer) {
            texBuffer.put(backTexCoords);
            texBuffer.position(0);
        }
    }

    /**
     * Clamps first, e.g. 3.5 becomes π and -0.2 becomes 0. Only a real change requests a render
     * and passes the new angle to the next page, whose front half hinges on this angle.
     */
    public void setAngle(float angle) {
        updateCount++;
        angle = Math.min((float) Math.PI, angle);
        angle = Math.max(0, angle);
        boolean changed = this.angle != angle;
        this.angle = angle;

        if (changed) {
            book.getSurfaceView().requestRender();
            Page next = getNextPage();
            if (next != null) {
                next.onAngleChanged(angle);
            }
        }
    }

    /**
     * Empty here, so when the previous page's angle changes a plain Page just waits for the
     * requested render.
     */
    protected void onAngleChanged(float angle) {
    }

    public float getTargetAngle() {
        return targetAngle;
    }

    /**
     * A null snapshot is ignored. Otherwise both load flags are cleared first, so even when the
     * book has released its bitmaps and the incoming one goes straight back to the pool, the page
     * is not asked to load again. Any older snapshot is returned before being replaced.
     */
    public void setBitmap(SnapshotRenderer bitmap) {
        book.acquireLock("setBitmap");
        try {
            if (bitmap != null) {
                needsLoad = false;
                needsLayout = false;
                if (book.bitmapsReleased) {
                    BitmapPool.release(bitmap);
                    return;
                }
                if (this.bitmap != null) {
                    BitmapPool.release(this.bitmap);
                }
                this.bitmap = bitmap;
                book.getSurfaceView().requestRender();
            }
        } finally {
            book.endLock();
        }
    }

    /**
     * Uses a cached texture of the same size from the book when one exists, setting reloaded to 1.
     * Otherwise it generates one. After upload the texture holds the pixels and the snapshot goes
     * back to the pool. With no snapshot, only the lock and the off-screen draw happen.
     */
    public void loadTexture(GL10 gl) {
        long t1 = System.currentTimeMillis();
        updateBuffers();
        int reloaded = 0;

        book.acquireLock("load gl texture");
        try {
            if (bitmap != null) {
                if (textureHeight != 0 && textureWidth != 0) {
                    if (textureId[0] == 0) {
                        int id = book.findCachedTexture(textureWidth, textureHeight);
                        if (id != 0) {
                            reloaded = 1;
                            textureId[0] = id;
                        }
                    }

                    // For the padded size the texture is allocated with null pixels, then the
                    // bitmap is copied into its corner at (0, 0). Otherwise a new texture is
                    // created directly at the bitmap's size.
                    if (needsFullUpload) {
                        if (textureId[0] == 0) {
                            gl.glGenTextures(1, textureId, 0);
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
                            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                        } else {
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
                        }
                        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmap.getPixelBuffer());
                    } else {
                        if (textureId[0] == 0) {
                            gl.glGenTextures(1, textureId, 0);
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
                            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmap.getPixelBuffer());
                        } else {
                            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
                            gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmap.getPixelBuffer());
                        }
                    }

                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    BitmapPool.release(bitmap);
                    bitmap = null;
                } else {
                    // A zero-sized texture returns early, after the finally block releases the
                    // lock, keeping the snapshot and skipping the off-screen draw.
                    Log.w("flipping", Formatter2.format("Size is 0 for page %s while trying to load a bitmap", index));
                    return;
                }
            }
        } finally {
            book.endLock();
        }

        // The off-screen draw happens only when no cached texture was reused.
        if (reloaded == 0) {
            gl.glPushMatrix();
            gl.glTranslatef(sourceWidth * 2, 0, 0); // Move off screen
            draw(gl);
            gl.glPopMatrix();
        }
    }

    public void draw(GL10 gl) {
        if (frontVertices == null) {
            return;
        }

        drawCount++;
        gl.glPushMatrix();
        // y is negated because layout offsets grow downward while the GL y axis grows upward.
        gl.glTranslatef(translateX, -translateY, 0);

        if (useDefaultTexture) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, book.getTextureIds()[0]);
        } else if (textureId[0] != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        // The front half follows the previous page's angle and the back half follows this page's
        // angle, both measured from π. With sz 960 and angle π, the corrected angle is 0, so xfsin
        // is 0 and xfneg is 480: the back half lies flat on one side. At π/2 the back half stands
        // at z 480 over the spine.
        float correctedPrevAngle = (float) Math.PI - getPrevAngle();
        float correctedAngle = (float) Math.PI - angle;

        float sz = vertical ? pageHeight : pageWidth;
        float xsin = (float) (sz / 2.0 * Math.sin(correctedPrevAngle));
        float xneg = (float) (-sz / 2.0 * Math.cos(correctedPrevAngle));

        float xfsin = (float) (sz / 2.0 * Math.sin(correctedAngle));
        float xfneg = (float) (sz / 2.0 * Math.cos(correctedAngle));

        if (vertical) {
            float[] bvc = backVertices;
            float[] fvc = frontVertices;

            // The spine vertices sit at the origin and do not move. Only the outer edge of each
            // half is placed from the sines and cosines.
            bvc[5] = bvc[4] = bvc[2] = bvc[1] = 0;
            fvc[11] = fvc[10] = fvc[8] = fvc[7] = 0;

            float s3 = pageWidth / 2.0f;

            // In vertical mode the halves span ±pageWidth/2 in x and swing in y and z. The
            // horizontal branch spans ±pageHeight/2 in y and swings in x and z.
            fvc[6] = fvc[0] = s3;
            fvc[9] = fvc[3] = -s3;
            bvc[6] = bvc[0] = s3;
            bvc[9] = bvc[3] = -s3;

            fvc[1] = fvc[4] = xneg;
            fvc[2] = fvc[5] = xsin;
            bvc[7] = bvc[10] = -xfneg;
            bvc[8] = bvc[11] = xfsin;
        } else {
            float[] bvc = backVertices;
            float[] fvc = frontVertices;
            bvc[5] = bvc[3] = bvc[2] = bvc[0] = 0;
            fvc[11] = fvc[9] = fvc[8] = fvc[6] = 0;

            float s3 = pageHeight / 2.0f;

            fvc[7] = fvc[1] = s3;
            fvc[10] = fvc[4] = -s3;
            bvc[7] = bvc[1] = s3;
            bvc[10] = bvc[4] = -s3;

            fvc[0] = fvc[3] = -xneg;
            fvc[2] = fvc[5] = xsin;
            bvc[6] = bvc[9] = xfneg;
            bvc[8] = bvc[11] = xfsin;
        }

        backVertexBuffer.put(backVertices);
        backVertexBuffer.position(0);
        frontVertexBuffer.put(frontVertices);
        frontVertexBuffer.position(0);

        // These wrap settings apply to whichever texture was bound above.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glFrontFace(GL10.GL_CCW);

        // The darkening factor is 0.6 as a double. Below π/2 the left shade is 1 − cos(angle)·0.6,
        // e.g. 0.4 at angle 0 and 1 at π/2. Above π/2 the right shade only dips by
        // sin(angle)·0.075, e.g. 0.925 at π/2.
        double shade = 0.60000002384185791;
        float angleLeftShade = 1;
        float angleRightShade = 1;
        if (angle < (float) Math.PI / 2) {
            angleLeftShade -= Math.cos(angle) * shade;
        } else {
            angleRightShade -= Math.sin(angle) * 0.075f;
        }

        float prevLeftShade = 1;
        float prevRightShade = 1;
        float prevAngle = getPrevAngle();
        // Mirrors the rule above for the previous page, e.g. prevAngle π gives prevLeftShade 1 +
        // cos(π)·0.6 = 0.4.
        if (prevAngle > (float) Math.PI / 2) {
            prevLeftShade = (float) (1 + Math.cos(prevAngle) * shade);
        } else {
            prevRightShade = (float) (1 - Math.sin(prevAngle) * 0.075f);
        }

        // Vertex k's RGB sits at 4k..4k+2. The front's outer edge (vertices 0 and 1) gets the
        // page's own shade, and its spine edge (vertices 2 and 3) also gets the previous page's
        // shade, so GL blends a gradient across the half.
        frontColors[6] = angleLeftShade;
        frontColors[5] = angleLeftShade;
        frontColors[4] = angleLeftShade;
        frontColors[2] = angleLeftShade;
        frontColors[1] = angleLeftShade;
        frontColors[0] = angleLeftShade;
        frontColors[14] = angleLeftShade * prevRightShade;
        frontColors[13] = angleLeftShade * prevRightShade;
        frontColors[12] = angleLeftShade * prevRightShade;
        frontColors[10] = angleLeftShade * prevRightShade;
        frontColors[9] = angleLeftShade * prevRightShade;
        frontColors[8] = angleLeftShade * prevRightShade;

        frontColorBuffer.put(frontColors);
        frontColorBuffer.position(0);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, frontColorBuffer);

        // 12 / 3 = 4 vertices per half.
        FloatBuffer texBuffer = getFrontTexCoords();
        synchronized (texBuffer) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frontVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getFrontTexCoords());
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, frontVertices.length / 3);
        }

        // On the back half the spine edge (vertices 0 and 1) combines both shades, and the outer
        // edge (vertices 2 and 3) takes only the previous page's left shade.
        backColors[6] = angleRightShade * prevLeftShade;
        backColors[5] = angleRightShade * prevLeftShade;
        backColors[4] = angleRightShade * prevLeftShade;
        backColors[2] = angleRightShade * prevLeftShade;
        backColors[1] = angleRightShade * prevLeftShade;
        backColors[0] = angleRightShade * prevLeftShade;
        backColors[14] = prevLeftShade;
        backColors[13] = prevLeftShade;
        backColors[12] = prevLeftShade;
        backColors[10] = prevLeftShade;
        backColors[9] = prevLeftShade;
        backColors[8] = prevLeftShade;

        backColorBuffer.put(backColors);
        backColorBuffer.position(0);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, backColorBuffer);

        texBuffer = getBackTexCoords();
        synchronized (texBuffer) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, backVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getBackTexCoords());
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, backVertices.length / 3);
        }

        // The client arrays are switched off again so that GL calls after draw do not read these
        // buffers.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glPopMatrix();
    }

    /**
     * True only when the page is at rest and holds a GL texture.
     */
    boolean isShowing() {
        return isSettled() && textureId[0] != 0;
    }

    /**
     * Uses 375 ms for vertical pages and 300 ms otherwise, and waits on the neighbouring flip.
     */
    public void startFlip(PageFlip.Direction direction, boolean notify, float swipeVelocity) {
        startFlipWithDuration(direction, notify, swipeVelocity, vertical ? 375 : 300, true);
    }

    /**
     * Starts a flip for the given direction.
     *
     * @param direction Next or previous.
     * @param notify True to tell the listener about the flip.
     * @param swipeVelocity Velocity of the swipe; its sign picks the final angle.
     * @param delayForPrevious If this is part of a bigger animation and needs to wait.
     */
    public void startFlipWithDuration(PageFlip.Direction direction, boolean notify, float swipeVelocity, int duration, boolean delayForPrevious) {
        // directionChanged is true only when an earlier direction exists and differs from the new
        // one.
        this.duration = duration;
        directionChanged = this.direction != null && this.direction != direction;
        this.direction = direction;
        float inc;
        // A swipe slower than 0.006 in either direction picks its direction from the angle: past
        // π/2 it steps +0.006 toward π, otherwise −0.006 toward 0. A faster swipe is capped at
        // ±0.1, e.g. 0.25 becomes 0.1 and −0.03 stays −0.03.
        if (Math.abs(swipeVelocity) < 0.006f) {
            if (getAngle() > (float) Math.PI / 2) {
                inc = +0.006f;
            } else {
                inc = -0.006f;
            }
        } else {
            if (swipeVelocity > 0) {
                inc = Math.min(swipeVelocity, 0.1f);
            } else {
                inc = Math.max(swipeVelocity, -0.1f);
            }
        }

        // A NEXT flip heading toward 0, or a PREVIOUS flip heading toward π, counts as completed
        // and fires onFlip. Whenever notify is set, onFlipResult reports the outcome.
        if (notify) {
            if (direction == PageFlip.Direction.NEXT) {
                if (inc < 0) {
                    flipListener.onFlip(PageFlip.Direction.NEXT);
                    didNotify = true;
                } else {
                    didNotify = false;
                }
            } else {
                if (inc > 0) {
                    flipListener.onFlip(PageFlip.Direction.PREVIOUS);
                    didNotify = true;
                } else {
                    didNotify = false;
                }
            }
            flipListener.onFlipResult(didNotify);
        }

        if (inc > 0) {
            finalAngle = (float) Math.PI;
        } else {
            finalAngle = 0;
        }

        targetAngle = angle + inc;

        startTime = System.currentTimeMillis();
        // The neighbour chosen is the previous page for NEXT and the next page for PREVIOUS. If it
        // is loaded, the start is pushed back; e.g. with a neighbour start T, duration 300 and the
        // delay on, the flip starts no earlier than T + 30 ms.
        Page previous;
        if (this.direction == PageFlip.Direction.NEXT) {
            previous = getPrevPage();
        } else {
            previous = getNextPage();
        }

        if (previous != null && previous.loaded) {
            startTime = delayForPrevious ? Math.max(System.currentTimeMillis(), previous.startTime + (int) (timeScale * duration)) : Math.max(System.currentTimeMillis(), previous.startTime);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
