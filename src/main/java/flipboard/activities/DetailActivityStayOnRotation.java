package flipboard.activities;

/**
 * The detail screen for items that must not be torn down on rotation: the manifest declares this entry to handle
 * orientation changes itself; the behaviour is {@link DetailActivity}'s.
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}
