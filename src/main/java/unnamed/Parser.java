package unnamed;

/**
 * A reader of content that can tell where in the content it is, for error messages.
 */
public interface Parser {
    String getPositionDescription();
}
