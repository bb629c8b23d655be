package app.model;

/**
 * EventBus event from the pen: type -2 is a key (its code in bucket, slot 20 on release), -1 a
 * stroke point (slot 17 down, 18 move, 20 up, at x and y), 3 to 5 a pen setting.
 */
public final class SizeBucket {
    public final int type;
    public final int slot;
    public final int bucket;
    public float x;
    public float y;

    public SizeBucket(int type, int slot, int bucket, float x, float y) {
        this.type = type;
        this.slot = slot;
        this.bucket = bucket;
        this.x = x;
        this.y = y;
    }

    /** Turns a stroke point given in board heights into pixels of a board this high. */
    public void scale(int boardHeight) {
        x *= boardHeight;
        y *= boardHeight;
    }
}
