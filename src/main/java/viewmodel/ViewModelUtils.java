package viewmodel;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * View models of the screens: each screen has its own instance of a class, kept while it lives.
 */
public class ViewModelUtils {

    public static <T extends ViewModel> T get(ComponentActivity owner, Class<T> type) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(type);
    }
}
