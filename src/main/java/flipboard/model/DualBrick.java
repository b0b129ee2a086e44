package flipboard.model;

/**
 * Two half-width bricks shown in one row: this brick and its {@link #childBrick}.
 */
public class DualBrick extends ConfigBrick {
    public ConfigBrick childBrick;

    public void setBrick(ConfigBrick brick) {
        BrickCopier.copy(brick, this);
    }

    @Override
    public boolean isDualBrick() {
        return true;
    }
}
