/*
 * Holds two magazine counts for a user with value equality and a matching hash code over both.
 */
package flipboard.model;

import json.store.JsonBean;

public class UserStatistics extends JsonBean {
    public int contributed_magazine_count;
    public int magazine_contributor_count;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a UserStatistics.
        if (o == null || UserStatistics.class != o.getClass()) {
            return false;
        }

        UserStatistics that = (UserStatistics) o;

        if (contributed_magazine_count != that.contributed_magazine_count) {
            return false;
        }
        return magazine_contributor_count == that.magazine_contributor_count;
    }

    @Override
    public int hashCode() {
        int result = contributed_magazine_count;
        // Example: counts 2 and 5 give 31 * 2 + 5 = 67.
        result = 31 * result + magazine_contributor_count;
        return result;
    }
}
