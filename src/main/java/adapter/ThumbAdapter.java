/*
 * Keeps screenshot paths in order and shows each as a 160-pixel-high, centre-cropped image decoded
 * from its file when bound. Items are only appended, through addItem or addFromAlbum, and each
 * append notifies just the new last position.
 */
package adapter;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.ThumbItem;

/**
 * The screenshots taken of a video, each shown as its image.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.Holder> {

    private final List<ThumbItem> items = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    /**
     * The live list, not a copy; changing it directly skips the adapter's change notices.
     */
    public List<ThumbItem> getItems() {
        return items;
    }

    public void addItem(ThumbItem item) {
        items.add(item);
        // The new item is last, so its position is size - 1; e.g. the third add notifies position
        // 2.
        notifyItemInserted(items.size() - 1);
    }

    /** Adds a file the album got, unless it is in the list already. */
    public void addFromAlbum(String path) {
        // A linear scan by path; a path already present is dropped without any notice.
        for (ThumbItem item : items) {
            if (item.path.equals(path)) {
                return;
            }
        }
        addItem(new ThumbItem(path));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
