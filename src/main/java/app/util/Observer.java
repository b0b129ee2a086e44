/*
 * Receives the notifying source, an aspect and an argument from Observable.
 */
package app.util;

public interface Observer<E, M, A> {
    
    void update(E o, M t, A arg);
}
