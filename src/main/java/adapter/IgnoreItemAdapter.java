/*
 * Shows each check item as a full-width check box whose tick mirrors whether the shared config's
 * ignoreItems holds the item's key. setData must run before binding, since binding reads config.
 * Ticks write straight into that same config object, so whoever holds the config sees them with no
 * save step here.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.ToolTestConfig;

/**
 * The tool test's check items, each a box that is ticked when the config skips it; ticking it
 * adds its key to the config's ignore list, unticking removes it.
 */
public class IgnoreItemAdapter extends RecyclerView.Adapter<IgnoreItemAdapter.Holder> {

    /**
     * A copy of the caller's list, so later changes to that list do not reach the adapter until
     * setData runs again.
     */
    private final List<ToolTestConfig.ToolTestItem> items = new ArrayList<>();
    private ToolTestConfig config;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(CheckBox view) {
            super(view);
        }
    }

    public void setData(List<ToolTestConfig.ToolTestItem> items, ToolTestConfig config) {
        this.items.clear();
        this.items.addAll(items);
        this.config = config;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ToolTestConfig.ToolTestItem item = items.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // Cleared before setChecked so the listener left on a recycled box does not fire and
        // rewrite the key of the item it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(item.name);
        box.setChecked(config.ignoreItems.contains(item.key));
        box.setOnCheckedChangeListener((view, checked) -> {
            // Removing before adding keeps a single copy of the key when the list holds it at most
            // once: ticking adds it, unticking leaves it out.
            config.ignoreItems.remove(item.key);
            if (checked) {
                config.ignoreItems.add(item.key);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
