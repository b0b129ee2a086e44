/*
 * Declares a boolean check, whose flag says whether to notify the user.
 */
package app.base;

public interface Checker {

    boolean check(boolean notifyUser);
}
