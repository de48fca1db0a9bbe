package viewmodel;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * View models shared by the screens of one app start: each class has one instance.
 */
public class ViewModelUtils {

    private static final ViewModelStore STORE = new ViewModelStore();
    private static Context storeApp;

    public static synchronized <T extends ViewModel> T get(ComponentActivity owner, Class<T> type) {
        Context app = owner.getApplicationContext();
        if (app != storeApp) {
            STORE.clear();
            storeApp = app;
        }
        return new ViewModelProvider(STORE, new ViewModelProvider.NewInstanceFactory()).get(type);
    }
}
