package flipboard.model;

import java.util.List;

import flipboard.model.flapresponse.FlipboardBaseResponse;

/**
 * The answer of a section search: the categories found, in order.
 */
public class SearchResultStream extends FlipboardBaseResponse {
    public List<SearchResultCategory> stream;
}
