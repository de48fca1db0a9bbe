package helper;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extras screens hand each other.
 */
public class IntentExtras {

    public static final String EXTRA_LIST = "extra_list";

    public static void put(Intent intent, List<? extends Serializable> list) {
        intent.putExtra(EXTRA_LIST, new ArrayList<>(list));
    }
}
