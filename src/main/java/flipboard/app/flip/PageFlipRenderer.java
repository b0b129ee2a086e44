/*
 * Renders a stack of pages with OpenGL ES 1.x in a GLSurfaceView, turning each page about its
 * spine between angle 0 and pi. `pages` holds the start bookend at position 0, then the regular
 * pages, then the end bookend, while `regularPages` holds only the pages between them, so regular
 * page i sits at i+1 in `pages`. Threads that change this state take a reentrant, semaphore-based
 * lock through acquireLock or tryAcquireLock and must release it with endLock on the same thread;
 * onDrawFrame holds the same lock for a whole frame. Each frame recycles stale textures,
 * interpolates the angle of each animating page, draws visible pages in depth order, then flipping
 * pairs and an optional overlay, and asks for another frame while anything still moves. Freed
 * textures may be parked in a size-keyed cache that findCachedTexture draws from.
 */
package flipboard.app.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.util.DisplayUtils;
import app.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageFlipRenderer implements GLSurfaceView.Renderer {
    /**
     * pi/20 (about 0.157 rad, 9 degrees): the smallest angle gap to the previous page for a page
     * to be drawn, and the threshold for drawing the faces of a flipping pair.
     */
    public static float angleStep = (float)(Math.PI / 20.0f);
    /**
     * Set in onSurfaceCreated: (1, 1) when NPOT textures are supported, otherwise the share of the
     * padded texture covered by the second image, e.g. 300x500 bounds in a 512x512 texture give
     * (0.586, 0.977).
     */
    PointF textureScale;
    public boolean npotSupported;

    /**
     * A GL texture name with its size, parked in cachedTextures so a later page needing exactly
     * those dimensions can reuse it.
     */
    static class TextureRecord {
        int textureId;
        int width;
        int height;

        TextureRecord(int textureId, int width, int height) {
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }
    }

    private final boolean flipRight;
    private final Drawable firstImage;
    private final Drawable secondImage;
    /**
     * Set at the start of releaseBitmaps, before the lock is taken, and cleared by enableBitmaps.
     */
    boolean bitmapsReleased;
    /**
     * Last page of the sorted draw list from the most recent frame that drew regular pages; while
     * dragging it is redrawn alone if no page qualifies for drawing.
     */
    private Page lastPage;

    private final ArrayList<Page> pages;
    /**
     * Regular pages only; position i here matches position i+1 in pages and the page's own index
     * field.
     */
    private final ArrayList<Page> regularPages;
    /**
     * Scratch list refilled and cleared every frame.
     */
    private final ArrayList<Page> pagesToDraw;
    private final Comparator<Page> depthComparator;
    /**
     * Pages whose textures are deleted at the start of the next frame, after which the list is
     * emptied.
     */
    private final List<Page> pendingPages;
    /**
     * Stored as consecutive pairs, front face at even positions and back face at the following odd
     * one; every loop over it steps by two from the end.
     */
    private final ArrayList<FlippingPage> flippingPages;
    /**
     * Guarded by its own monitor, not by the renderer lock; tasksToRun holds the batch moved out
     * of it during the previous frame.
     */
    private final List<Runnable> queuedTasks;
    private final List<Runnable> tasksToRun;
    private final GLSurfaceView surfaceView;
    private final ActivityLifecycleListener recycler;
    private final Interpolator flipInterpolator;
    private final Interpolator finishInterpolator;
    /**
     * Set under the lock by markSizeChanged; the next frame recycles every page's texture and
     * clears it at the end of that frame.
     */
    private boolean sizeChanged;
    /**
     * Z scale applied to the modelview each frame; 0.4 or 0.45 depending on flip direction, set in
     * onSurfaceCreated.
     */
    private float zOffset;
    private boolean dragging;
    Rect frontBounds;
    Rect backBounds;
    protected Page overlayPage;
    /**
     * Negative camera distance along z, computed in onSurfaceChanged and applied as the first
     * translation of each frame.
     */
    protected float viewOffset;

    /**
     * Request time, acquired time and reason are recorded on each fresh acquisition of the lock.
     */
    private long lockRequestTime;
    private long lockAcquiredTime;
    private final Semaphore lock = new Semaphore(1, false);
    /**
     * Thread that owns the lock, null when it is free; lockDepth counts that owner's nested
     * acquisitions.
     */
    private Thread renderThread;
    private String lockReason;
    /**
     * Two GL texture names made in onSurfaceCreated: [0] for the first image, [1] for the second.
     */
    private int[] textureIds = new int[2];
    private int maxCachedTextures;
    private StartBookEnd startPage;
    private EndBookEnd endPage;
    private AtomicInteger lockDepth = new AtomicInteger();
    private List<TextureRecord> cachedTextures = new ArrayList<TextureRecord>();

    public PageFlipRenderer(ActivityLifecycleListener recycler, Context context, boolean flipRight,
                            Drawable firstImage, Drawable secondImage) {
        this.flipRight = flipRight;
        this.firstImage = firstImage;
        this.secondImage = secondImage;

        pages = new ArrayList<Page>();
        regularPages = new ArrayList<Page>();
        pagesToDraw = new ArrayList<Page>();
        depthComparator = new ZOrderComparator(this);
        pendingPages = new ArrayList<Page>(4);
        flippingPages = new ArrayList<FlippingPage>();
        queuedTasks = new ArrayList<Runnable>();
        tasksToRun = new ArrayList<Runnable>();

        // The surface view comes from the recycler's section field, so both always refer to the
        // same view.
        surfaceView = recycler.section;
        this.recycler = recycler;

        // DecelerateInterpolator eases by 1 - (1 - t)^(2 * factor), so 1.6 slows the end of a flip
        // much more than 0.6.
        if (flipRight) {
            flipInterpolator = new DecelerateInterpolator(1.6f);
        } else {
            flipInterpolator = new DecelerateInterpolator(0.6f);
        }

        finishInterpolator = new FinishInterpolator();

        // Both bounds use the drawables' intrinsic sizes, not the bitmap or texture sizes.
        this.frontBounds = new Rect(0, 0, firstImage.getIntrinsicWidth(), firstImage.getIntrinsicHeight());
        this.backBounds = new Rect(0, 0, secondImage.getIntrinsicWidth(), secondImage.getIntrinsicHeight());
    }

    /**
     * Drops every cached record, so findCachedTexture returns 0 until recyclePage caches textures
     * again.
     */
    private void clearTextureCache() {
        if (cachedTextures.size() > 0) {
            int[] textures = new int[1];
            for (TextureRecord r : cachedTextures) {
                textures[0] = r.textureId;
            }
            cachedTextures.clear();
        }
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Takes an index into regularPages; hands a loaded page and its changed direction back to the
     * recycler, then recycles its texture with gl null, which parks it in the cache.
     */
    void removePage(int index) {
        acquireLock("removePage");
        Page removed;
        try {
            int size;
            removed = regularPages.remove(index);
            if (removed.loaded) {
                if (removed.directionChanged) {
                    recycler.releaseDirection(removed.direction);
                }
                recycler.releasePage(removed);
            }
            recyclePage(null, removed, true);

            // Offset by one because the start bookend occupies position 0 of pages.
            pages.remove(index + 1);

            // index is bumped first so the loop starts at the first page that followed the removed
            // one; each later page, end bookend included, gets index - 1, e.g. removing regular
            // page 2 renumbers old regular 3 to 2.
            for (size = pages.size(), index++; index < size; index++) {
                Page p = pages.get(index);
                p.index--;
            }
        } finally {
            endLock();
        }
    }

    void setMaxCachedTextures(int maxCachedTextures) {
        this.maxCachedTextures = maxCachedTextures;
    }

    public Page getStartPage() {
        return startPage;
    }

    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Abandons all flipping pairs, reporting how many were cancelled, frees each page's bitmap,
     * zeroes its texture name and empties the texture cache.
     */
    void releaseBitmaps() {
        bitmapsReleased = true;
        acquireLock("noBitmaps");
        try {
            if (!flippingPages.isEmpty()) {
                AppEvents.trackCancelledFlips(flippingPages.size());
                flippingPages.clear();
            }
            for (Page p : pages) {
                p.releaseBitmap();
                p.textureId[0] = 0;
            }
            clearTextureCache();
        } finally {
            endLock();
        }
    }

    void enableBitmaps() {
        bitmapsReleased = false;
    }

    /**
     * Throws if called on any thread but the owner, including when nobody holds the lock; the
     * semaphore is released only when the nesting depth returns to zero.
     */
    public void endLock() {
        if (Thread.currentThread() != renderThread) {
            throw new RuntimeException("wrong thread!");
        } else if (lockDepth.decrementAndGet() == 0) {
            renderThread = null;
            lock.release();
        }
    }

    public void markSizeChanged() {
        acquireLock("setSizeChanged");
        try {
            sizeChanged = true;
        } finally {
            endLock();
        }
    }

    public void onDrawFrame(GL10 gl) {
        acquireLock("onDrawFrame");
        try {
            int size;
            boolean needsLoad;
            // Read once so every decision in this frame sees the same value; setDragging writes it
            // without the lock.
            boolean draggingNow = dragging;

            // needsLoad decides whether another frame is requested; pending flipping pairs alone
            // are enough.
            needsLoad = !flippingPages.isEmpty();

            Page p;
            int i;
            // With sizeChanged every texture is recycled with deletion; otherwise only released
            // pages are recycled, with ignoreAge true so their textures may go to the cache.
            for (i = pages.size(); --i >= 0; ) {
                p = pages.get(i);

                // If the view layout changed, nuke all textures
                if (sizeChanged) {
                    recyclePage(gl, p, false);
                    continue;
                }

                if (p.released) {
                    recyclePage(gl, p, true);
                }
            }

            if (pendingPages.size() > 0) {
                for (i = pendingPages.size(); --i >= 0; ) {
                    recyclePage(gl, pendingPages.get(i), false);
                }
                pendingPages.clear();
            }

            Page b;
            gl.glClearColor(0, 0, 0, 0);
            gl.glLoadIdentity();

            // Pulls the camera back by viewOffset and squashes depth by zOffset before any page is
            // drawn.
            gl.glTranslatef(0, 0, viewOffset);
            gl.glScalef(1, 1, zOffset);
            float angle;
            float progress;
            int drawnCount = 0;
            // b trails one page behind p, so each page is compared with the page before it.
            for (b = null, i = 0, size = pages.size(); i < size; i++) {
                p = pages.get(i);
                if (p.hasBitmap()) {
                    p.loadTexture(gl);
                }

                // Maps interpolated progress from the target angle to the final angle, e.g. target
                // 0, final pi, progress 0.5 with factor 1.6: 1 - 0.5^3.2 = 0.891, so the angle is
                // 2.80 rad.
                if (p.loaded && !p.isReady()) {
                    progress = p.getProgress();
                    angle = flipInterpolator.getInterpolation(progress);
                    angle = p.getTargetAngle() + angle * (p.getFinalAngle() - p.getTargetAngle());

                    // Snaps within 0.001 rad of either end so resting pages lie exactly flat; 0
                    // applies to NEXT or unchanged-direction pages, pi to PREVIOUS or
                    // unchanged-direction pages.
                    if (angle < 0.001f && (p.direction == AppEvents.Direction.NEXT || !p.directionChanged)) {
                        angle = 0;
                    } else if (angle >= Math.PI - 0.001f &&
                            (p.direction == AppEvents.Direction.PREVIOUS || !p.directionChanged)) {
                        angle = (float) Math.PI;
                    }
                    p.setAngle(angle);

                    // A finished page stays loaded while the user still drags it after a direction
                    // change; otherwise it and any changed direction go back to the recycler.
                    if (progress == 1) {
                        if (!draggingNow || !p.directionChanged) {
                            // The flip is over: mark the page as not loaded and hand it back.
                            p.loaded = false;
                            if (p.directionChanged) {
                                recycler.releaseDirection(p.direction);
                            }
                            recycler.releasePage(p);
                        }
                    }
                    needsLoad = true;
                } else {
                    progress = 0;
                }

                float prevAngle = b == null ? 0 : b.getAngle();
                float delta = p.getAngle() - prevAngle;
                // A page is skipped when it lies within angleStep of the previous one, e.g.
                // previous 0.10, current 0.20 gives 0.10 < 0.157, or when neither it nor the
                // previous page is loaded.
                if (delta < angleStep || (!p.loaded && (b == null || !b.loaded))) {
                    // Nearly flat against the previous page, or neither page is loaded: nothing to draw.
                } else {
                    needsLoad |= (progress > 0 && progress < 1);
                    pagesToDraw.add(p);
                    drawnCount++;
                }
                b = p;
            }

            // The color buffer is cleared only when nothing will be drawn and the lastPage
            // fallback cannot apply; otherwise only depth is cleared.
            if (pagesToDraw.isEmpty() && (!draggingNow || lastPage == null)) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            } else {
                gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
            }

            if (!pagesToDraw.isEmpty()) {
                // After sorting, the last page in the list becomes the fallback for later frames.
                Collections.sort(pagesToDraw, depthComparator);
                for (i = 0, size = pagesToDraw.size(); i < size; i++) {
                    p = pagesToDraw.get(i);
                    p.draw(gl);
                }
                lastPage = pagesToDraw.get(pagesToDraw.size() - 1);
                pagesToDraw.clear();
            } else if (draggingNow && lastPage != null && !lastPage.needsLayout) {
                lastPage.draw(gl);
            }
            sizeChanged = false;

            // Once any regular page is drawn, every flipping pair is recycled and dropped, and the
            // UI thread is told how many entries were removed.
            if (drawnCount > 0) {
                // Once regular pages are drawn, recycle and drop all flipping pages
                for (i = flippingPages.size(); --i >= 0; ) {
                    p = flippingPages.get(i);
                    recyclePage(gl, p, false);
                }

                size = flippingPages.size();
                DisplayUtils.runOnUiThread(new IndexRunnable(this, size));

                flippingPages.clear();
            }

            // Walks pairs from the end: with four entries i is 2, then 0, and the back face is
            // always at i + 1.
            for (i = flippingPages.size(); (i -= 2) >= 0; ) {
                FlippingPage flip1 = flippingPages.get(i);
                FlippingPage flip2 = flippingPages.get(i + 1);
                progress = flip1.getProgress();
                angle = finishInterpolator.getInterpolation(progress);

                // Keep flipping while the animation runs and the finisher is done
                boolean keepFlipping = progress < 1 || (flip1.waitForFinish && !flip1.needsLoad);
                // A pair keeps animating only while its finisher exists and reports done, with the
                // angle set to the interpolated progress times pi; otherwise both faces are
                // recycled and the UI thread gets a FlushRunnable.
                if (keepFlipping && flip1.finisher != null && flip1.finisher.isDone()) {
                    flip1.setAngle(angle * (float) Math.PI);
                    continue;
                }

                recyclePage(gl, flip1, false);
                recyclePage(gl, flip2, false);

                // The higher position goes first so position i still names the front face when it
                // is removed.
                flippingPages.remove(i + 1);
                flippingPages.remove(i);

                DisplayUtils.runOnUiThread(new FlushRunnable(this));
            }

            // Render the remaining flipping front & back page pairs
            for (i = flippingPages.size(); (i -= 2) >= 0; ) {
                p = flippingPages.get(i);
                b = flippingPages.get(i + 1);
                if (p.hasBitmap()) {
                    p.loadTexture(gl);
                }
                if (b.hasBitmap()) {
                    b.loadTexture(gl);
                }
                // Before halfway the front is drawn only once lifted past angleStep, then the
                // back; past halfway the back is drawn first unless it is within angleStep of pi,
                // then the front.
                if (p.angle < (Math.PI / 2f)) {
                    if (p.getAngle() > angleStep) {
                        p.draw(gl);
                    }
                    b.draw(gl);
                } else {
                    double angle2 = p.getAngle();
                    if (angle2 < (Math.PI - angleStep)) {
                        b.draw(gl);
                    }
                    p.draw(gl);
                }
            }

            // The overlay is drawn last, without depth testing and with blending, and both
            // switches are restored so the next frame starts with depth on and blending off.
            if (overlayPage != null) {
                if (overlayPage.hasBitmap()) {
                    overlayPage.loadTexture(gl);
                }
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glEnable(GL10.GL_BLEND);
                overlayPage.draw(gl);
                gl.glDisable(GL10.GL_BLEND);
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }

            if (needsLoad) {
                surfaceView.requestRender();
            }

            int r;
            // glGetError returns one pending error flag per call, so at most one error is logged
            // per frame.
            r = gl.glGetError();
            if (r != GL10.GL_NO_ERROR) {
                if (r == GL10.GL_INVALID_ENUM) {
                    android.util.Log.w("OpenGL", "OpenGL says invalid enum");
                } else if (r == GL10.GL_INVALID_VALUE) {
                    android.util.Log.w("OpenGL", "OpenGL says invalid value");
                } else if (r == GL10.GL_INVALID_OPERATION) {
                    android.util.Log.w("OpenGL", "OpenGL says invalid operation");
                } else if (r == GL10.GL_STACK_OVERFLOW) {
                    android.util.Log.w("OpenGL", "OpenGL says stack overflow");
                } else if (r == GL10.GL_STACK_UNDERFLOW) {
                    android.util.Log.w("OpenGL", "OpenGL says stack underflow");
                } else if (r == GL10.GL_OUT_OF_MEMORY) {
                    android.util.Log.w("OpenGL", "OpenGL is out of memory, that's bad");
                }
            }

            // Tasks moved here in the previous frame are posted now; newly queued ones are moved
            // aside and another frame is requested, so each task reaches the UI thread one frame
            // after collection.
            synchronized (queuedTasks) {
                for (Runnable r2 : tasksToRun) {
                    DisplayUtils.runOnUiThread(r2);
                }
                tasksToRun.clear();
                if (!queuedTasks.isEmpty()) {
                    tasksToRun.addAll(queuedTasks);
                    queuedTasks.clear();
                    surfaceView.requestRender();
                }
            }
        } finally {
            endLock();
        }
    }

    /**
     * Sets a perspective projection whose camera distance makes the full view height span the
     * 45-degree field of view.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        float fovYDegrees = 45;

        // half a page up and down, from center, half total height
        double halfHeight = height / -2.0f;

        // Camera distance from half the field of view (22.5 degrees) and its complement (67.5 degrees)
        viewOffset = (float) (halfHeight / Math.sin(0.39269906282424927) * Math.sin(1.1780972480773926));
        // Depth range runs from half a page height in front of the page plane to just behind it,
        // e.g. 707.0 to 1207.2 for height 1000.
        float near = -viewOffset - height / 2f - 0.1f;
        float far = -viewOffset + 0.1f;

        // The aspect ratio of the viewport, not a width in pixels.
        float frustumWidth = width / (float) height;
        GLU.gluPerspective(gl, fovYDegrees, frustumWidth, near, far);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glEnable(GL10.GL_CULL_FACE);
    }

    /**
     * Detects NPOT texture support, sets fixed GL state, and uploads the two drawables' bitmaps as
     * textures 0 and 1; both drawables must be BitmapDrawables or the casts throw.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
        npotSupported = extensions.contains("GL_OES_texture_npot");

        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glClearColor(0, 0, 0, 0);
        gl.glClearDepthf(1);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // On the first call both names are 0, which glDeleteTextures ignores.
        gl.glDeleteTextures(2, textureIds, 0);

        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // The first image is uploaded at its own size, whatever NPOT support reports.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, ((BitmapDrawable) firstImage).getBitmap(), 0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        gl.glGenTextures(1, textureIds, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        Bitmap bitmap = ((BitmapDrawable) secondImage).getBitmap();
        if (npotSupported) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureScale = new PointF(1, 1);
        } else {
            // Without NPOT support, an empty RGBA texture with each side raised to
            // Utils.nextPowerOfTwo is allocated and the bitmap copied into its corner.
            int width = Utils.nextPowerOfTwo(bitmap.getWidth());
            int height = Utils.nextPowerOfTwo(bitmap.getHeight());
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                    width, height,
                    0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textureScale = new PointF(backBounds.width() / (float) width, backBounds.height() / (float) height);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);

        if (flipRight) {
            zOffset = 0.4f;
        } else {
            zOffset = 0.45f;
        }
    }

    /**
     * Reentrant: the owning thread only bumps the depth; any other thread blocks, ignoring
     * interrupts, until the semaphore is free, then records itself as owner.
     */
    public void acquireLock(String reason) {
        Thread thread = Thread.currentThread();
        if (thread == renderThread) {
            lockDepth.incrementAndGet();
        } else {
            long requestTime = System.currentTimeMillis();

            lock.acquireUninterruptibly();

            lockRequestTime = requestTime;
            lockAcquiredTime = System.currentTimeMillis();
            lockReason = reason;
            renderThread = thread;

            lockDepth.incrementAndGet();
        }
    }

    public int[] getTextureIds() {
        return textureIds;
    }

    /**
     * Same as acquireLock but waits at most ttl milliseconds; returns false on timeout or
     * interruption, and endLock must only follow a true result.
     */
    public boolean tryAcquireLock(String reason, long ttl) {
        Thread thread = Thread.currentThread();
        if (thread == renderThread) {
            lockDepth.incrementAndGet();
            return true;
        } else {
            long requestTime = System.currentTimeMillis();

            try {
                if (lock.tryAcquire(ttl, TimeUnit.MILLISECONDS)) {
                    lockRequestTime = requestTime;
                    lockAcquiredTime = System.currentTimeMillis();
                    lockReason = reason;
                    renderThread = thread;

                    lockDepth.incrementAndGet();
                    return true;
                }
            } catch (InterruptedException ignored) {
            }

            return false;
        }
    }

    public int getPageCount() {
        return regularPages.size();
    }

    /**
     * index counts regular pages; both bookends must be set first, or it throws. Pages from pos
     * onward are renumbered before the insert, so the new page keeps its index, e.g. inserting at
     * 0 bumps every old regular page and the end bookend.
     */
    public void addPage(Page p, int index) {
        acquireLock("addPage");
        try {
            if (startPage == null || endPage == null) {
                throw new RuntimeException("Set start and end bookend pages before adding regular pages");
            }
            int pos = index + 1;
            for (int i = pos, size = pages.size(); i < size; i++) {
                Page p2 = pages.get(i);
                p2.index++;
            }
            p.index = index;
            regularPages.add(index, p);
            pages.add(pos, p);
        } finally {
            endLock();
        }
    }

    /**
     * Pages without a texture only get clearTexture when they use the default texture, and hidden
     * pages keep theirs. With gl null the texture is always cached, ignoring maxCachedTextures;
     * with ignoreAge it is cached while the cache has room, otherwise deleted.
     */
    void recyclePage(GL10 gl, Page p, boolean ignoreAge) {
        if (!p.hasTexture()) {
            if (p.useDefaultTexture) {
                p.clearTexture(gl);
            }
            return;
        }

        if (!p.isShowing()) {
            return;
        }

        int textureIdBackup = p.textureId[0];
        int textureWidth = p.textureWidth;
        int textureHeight = p.textureHeight;

        if (gl == null || (ignoreAge && cachedTextures.size() < maxCachedTextures)) {
            cachedTextures.add(new TextureRecord(textureIdBackup, textureWidth, textureHeight));
        } else {
            gl.glDeleteTextures(1, p.textureId, 0);
        }
        p.clearTexture(gl);
    }

    /**
     * Searches newest first for an exact size match, removing and returning it; 0, never a name
     * from glGenTextures, means none.
     */
    int findCachedTexture(int width, int height) {
        for (int i = cachedTextures.size(); --i >= 0; ) {
            TextureRecord r = cachedTextures.get(i);
            if (r.width == width && r.height == height) {
                cachedTextures.remove(i);
                return r.textureId;
            }
        }

        return 0;
    }

    /**
     * -1 maps to the start bookend and the regular page count to the end bookend; any other
     * out-of-range index gives null.
     */
    public Page getPage(int index) {
        if (index >= 0 && index < regularPages.size()) {
            return regularPages.get(index);
        } else {
            if (index == -1) {
                return startPage;
            }

            if (index == regularPages.size()) {
                return endPage;
            }
        }
        return null;
    }

    /**
     * Replaces any earlier start bookend, places it at position 0 with index -1 and marks it to
     * use the default texture.
     */
    public void setStartPage(StartBookEnd page) {
        acquireLock("setStartBookEndPage");
        try {
            if (startPage != null) {
                pages.remove(startPage);
            }
            startPage = page;
            page.index = -1;
            pages.add(0, page);
            page.useDefaultTexture = true;
        } finally {
            endLock();
        }
    }

    public EndBookEnd getEndPage() {
        return endPage;
    }

    /**
     * Replaces any earlier end bookend and appends it last; its index is not set here.
     */
    public void setEndPage(EndBookEnd page) {
        acquireLock("setEndBookEndPage");
        try {
            if (endPage != null) {
                pages.remove(endPage);
            }
            endPage = page;
            pages.add(page);
            page.useDefaultTexture = true;
        } finally {
            endLock();
        }
    }

    /**
     * Does not request a frame; the task waits until some frame runs.
     */
    public void queueTask(Runnable task) {
        synchronized (queuedTasks) {
            queuedTasks.add(task);
        }
    }
}
