/*
 * Response bean with a list of contributors and a page key.
 */
package flipboard.model.flapresponse;

import flipboard.model.Commentary;

import java.util.List;

public class ContributorsResponse extends FlipboardBaseResponse {
    public String pageKey = null;
    public List<Commentary> contributors;
}
