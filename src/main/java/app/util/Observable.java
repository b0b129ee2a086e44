/*
 * Keeps a list of observers and, when notified, passes each of them this object, an aspect and
 * data. The observer array is copy-on-write: add and remove are synchronized and swap in a new
 * array, so notifyObservers can run unsynchronized over whichever array it read. The same observer
 * may be added twice and is then notified twice.
 */
package app.util;

@Deprecated
public class Observable<E, M, A> {

    protected Object[] observers;
    
    static final Object[] EMPTY_OBSERVERS = new Object[0];
     
    {
        observers = EMPTY_OBSERVERS;
    }
     
    @Deprecated
    public synchronized void addObserver(Observer<E, M, A> observer) {
        if(observer==null) {
            throw new NullPointerException("null observer");
        }
        
        Object[] tmp = new Object [observers.length + 1];
        System.arraycopy(observers, 0, tmp, 0, observers.length);
        tmp[observers.length] = observer;
        observers = tmp;
    }

    @Deprecated
    public synchronized void removeObserver(Observer<E, M, A> observer) {
        if(observer==null) {
            throw new NullPointerException("null observer");
        }
        // Walks from the end and removes every occurrence. For example, removing a from [a, b, a]
        // gives [a, b] at i=2, then [b] at i=0.
        for (int i = observers.length; --i >= 0; ){
            if (observers[i] == observer) {
                if (observers.length == 1) {
                    observers = EMPTY_OBSERVERS;
                    continue;
                }
                Object[] tmp = new Object [observers.length - 1];
                System.arraycopy(observers, 0, tmp, 0, i);
                if (i + 1 < observers.length)
                    System.arraycopy(observers, i + 1, tmp, i, observers.length - (i + 1));
                observers = tmp;
            }
        }
    }
    public final int countObservers() {return observers.length;}
     
    @Deprecated
    public void notifyObservers(M aspect, A data) {
        for (Object observer: observers) {
            notifyObserver((Observer<E, M, A>)observer, aspect, data);
        }
    }
    @Deprecated
    public void notifyObserver(Observer<E, M, A> observer, M aspect, A data) {
        if(observer!=null) {
            self();
            // This is an unchecked cast, so a subclass must itself be of type E.
            observer.update((E)this, aspect, data);
        }
    }
    
    public E self() {
    	return (E)this;
    }
}
