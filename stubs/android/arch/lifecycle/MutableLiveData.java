// Stand-in for android.arch.lifecycle 1.1.1 (not served on Maven Central): the part the support 28.0.0 aars and the app load.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
