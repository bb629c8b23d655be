package app.model;

/**
 * EventBus event: the whiteboard page to load into the open board, as its file path.
 */
public final class ModelHolder {
    public final String path;

    public ModelHolder(String path) {
        this.path = path;
    }
}
