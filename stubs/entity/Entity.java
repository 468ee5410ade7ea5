// Stand-in for the 2D engine's scene-graph node: position (its centre, in the parent's space whose origin is the parent's bottom-left, y up), size, scale, colour, children, modifiers and update handlers.
package entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camera.ViewCamera;
import color.Color;
import input.TouchEvent;
import modifier.EntityModifier;
import pipeline.RenderPass;
import update.FrameListener;
import util.math.MathUtil;

public class Entity implements IEntity {

    // The graph is changed from the UI, start-up and update threads, so every list is copy-on-write.
    private final CopyOnWriteArrayList<Entity> children = new CopyOnWriteArrayList<>();
    private final List<EntityModifier> modifiers = new CopyOnWriteArrayList<>();
    private final List<FrameListener> updateHandlers = new CopyOnWriteArrayList<>();
    private volatile Entity parent;

    private volatile float x;
    private volatile float y;
    private volatile float width;
    private volatile float height;
    private volatile float scaleX = 1;
    private volatile float scaleY = 1;
    // The scale centre is a share of the size (0.5 = the middle), so it suits any entity it is handed to.
    private volatile float scaleCenterX = 0.5f;
    private volatile float scaleCenterY = 0.5f;
    private volatile float rotation;
    private volatile float red = 1;
    private volatile float green = 1;
    private volatile float blue = 1;
    private volatile float alpha = 1;
    private volatile boolean visible = true;
    private volatile int zIndex;
    private volatile int tag;

    public Entity() {
    }

    public Entity(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // ---- children ----

    /** A child that already has a parent is moved here. */
    public void attachChild(IEntity child) {
        // The engine's attachChild throws IllegalStateException for a child that already has a
        // parent; this stub moves the child instead.
        Entity entity = (Entity) child;
        Entity oldParent = entity.parent;
        if (oldParent != null) {
            oldParent.children.remove(entity);
        }
        entity.parent = this;
        children.add(entity);
    }

    public boolean detachChild(IEntity child) {
        if (children.remove(child)) {
            ((Entity) child).parent = null;
            return true;
        }
        return false;
    }

    public boolean detachSelf() {
        Entity p = parent;
        return p != null && p.detachChild(this);
    }

    /** Stable sort of the direct children by z-index. */
    public void sortChildren() {
        children.sort(Comparator.comparingInt(Entity::getZIndex));
    }

    public List<Entity> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Entity getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    // ---- state ----

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Shares of the size: 0.5, 0.5 is the middle. */
    public void setScaleCenter(float scaleCenterX, float scaleCenterY) {
        this.scaleCenterX = scaleCenterX;
        this.scaleCenterY = scaleCenterY;
    }

    public float getScaleCenterX() {
        return scaleCenterX;
    }

    public float getScaleCenterY() {
        return scaleCenterY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setColor(Color color) {
        // This stub keeps the entity's own alpha, while the engine's setColor(Color) takes the
        // colour's alpha as well.
        setColor(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Packed ARGB, as android.graphics.Color gives it. */
    public void setColor(int argb) {
        setColor(((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f, (argb & 0xff) / 255f,
                ((argb >>> 24) & 0xff) / 255f);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * This stub ignores both factors, while the engine uses them when it draws the entity.
     */
    public void setBlendFunction(int sourceFactor, int destinationFactor) {
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public int getTag() {
        return tag;
    }

    /**
     * Restores this entity's own visibility, scale, rotation and colour and restarts its running
     * modifiers; children are left as they are.
     */
    public void reset() {
        // The engine's reset also resets every child, but this stub does not.
        visible = true;
        scaleX = 1;
        scaleY = 1;
        rotation = 0;
        setColor(1, 1, 1, 1);
        for (EntityModifier modifier : modifiers) {
            modifier.reset();
        }
    }

    @Override
    public void dispose() {
    }

    public void invalidate() {
    }

    // ---- modifiers and update handlers ----

    public void registerEntityModifier(EntityModifier modifier) {
        modifiers.add(modifier);
    }

    public boolean unregisterEntityModifier(EntityModifier modifier) {
        return modifiers.remove(modifier);
    }

    public void clearEntityModifiers() {
        modifiers.clear();
    }

    public void registerUpdateHandler(FrameListener handler) {
        updateHandlers.add(handler);
    }

    public boolean unregisterUpdateHandler(FrameListener handler) {
        return updateHandlers.remove(handler);
    }

    /** One engine tick: modifiers, then update handlers, then children, visible or not. */
    public void onUpdate(float secondsElapsed) {
        for (EntityModifier modifier : modifiers) {
            // skip one removed by an earlier callback of this tick
            if (modifiers.contains(modifier)) {
                modifier.onUpdate(secondsElapsed, this);
                if (modifier.isFinished()) {
                    modifiers.remove(modifier);
                }
            }
        }
        for (FrameListener handler : updateHandlers) {
            if (updateHandlers.contains(handler)) {
                handler.onFrame(secondsElapsed);
            }
        }
        for (Entity child : children) {
            child.onUpdate(secondsElapsed);
        }
    }

    // ---- touch ----

    /** Called with the event in scene coordinates and the point in local ones (origin bottom-left, y up). */
    public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
        return false;
    }

    /** Whether the scene point lies in this entity's bounds (through its parents; rotation is not applied). */
    public boolean contains(float sceneX, float sceneY) {
        float[] local = convertSceneToLocalCoordinates(sceneX, sceneY);
        return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
    }

    public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY) {
        Entity p = parent;
        float[] point = p != null ? p.convertSceneToLocalCoordinates(sceneX, sceneY) : new float[] {sceneX, sceneY};
        point[0] -= x - width / 2;
        point[1] -= y - height / 2;
        return MathUtil.unscalePoints(point, scaleX, scaleY, scaleCenterX * width, scaleCenterY * height);
    }

    public float[] convertLocalToSceneCoordinates(float localX, float localY) {
        float[] point = MathUtil.scalePoints(new float[] {localX, localY}, scaleX, scaleY, scaleCenterX * width,
                scaleCenterY * height);
        point[0] += x - width / 2;
        point[1] += y - height / 2;
        Entity p = parent;
        return p != null ? p.convertLocalToSceneCoordinates(point[0], point[1]) : point;
    }

    // ---- draw hooks: nothing draws, so the engine never calls them ----

    protected void beforeDraw(RenderPass renderPass, ViewCamera camera) {
    }

    protected void drawContents(RenderPass renderPass, ViewCamera camera) {
    }
}
