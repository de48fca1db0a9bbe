/*
 * Holds one busy flag as LiveData that subclasses raise and lower and the screen observes.
 */
package app.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * A view model that tells its screen when it is busy.
 */
public class BaseViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public LiveData<Boolean> loadingLiveData() {
        return loading;
    }

    protected void showLoading() {
        // postValue can be called from any thread; the observer gets the value later on the main
        // thread, and only the latest of quick successive posts.
        loading.postValue(true);
    }

    protected void hideLoading() {
        loading.postValue(false);
    }
}
