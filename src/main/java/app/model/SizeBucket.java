package app.model;

/**
 * EventBus event from the pen: type -2 is a key (its code in bucket, slot 20 on release), -1 a
 * stroke point (slot 17 down, 18 move, 20 up, at x = width and y = height), 3 to 5 a pen setting.
 */
public final class SizeBucket {
    public final int type;
    public final int slot;
    public final int bucket;
    public float width;
    public float height;

    public SizeBucket(int type, int slot, int bucket, float width, float height) {
        this.type = type;
        this.slot = slot;
        this.bucket = bucket;
        this.width = width;
        this.height = height;
    }

    /** Turns a stroke point given in board heights into pixels of a board this high. */
    public void scale(int boardHeight) {
        width *= boardHeight;
        height *= boardHeight;
    }
}
