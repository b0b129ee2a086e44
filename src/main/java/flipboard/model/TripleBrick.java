package flipboard.model;

/**
 * Three third-width bricks shown in one row: this brick, {@link #secondColumn} and {@link #thirdColumn}.
 */
public class TripleBrick extends ConfigBrick {
    public ConfigBrick secondColumn;
    public ConfigBrick thirdColumn;

    public void setBrick(ConfigBrick brick) {
        BrickCopier.copy(brick, this);
    }

    @Override
    public boolean isTripleBrick() {
        return true;
    }
}
