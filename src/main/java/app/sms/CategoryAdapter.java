/*
 * Shows categories in a RecyclerView, each row with a shaped title and an image loaded from the
 * app assets. setItems fills the adapter's own list and redraws. onCreateViewHolder inflates one
 * row layout for every view type, and onBindViewHolder fills only rows whose type is ITEM. The
 * font size comes from the settings preferences at each bind. A row tap hands the stored category
 * id, image index and displayed title to the EventListener given at construction.
 */
package app.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.market.ArabicTextShaper;
import app.market.EventListener;
import app.market.Limits;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.sms.alllove.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Owned list, filled only through setItems, so later changes to a caller's list do not reach
     * the adapter.
     */
    private final List<CategoryItem> items;
    private final Context context;
    private final EventListener listener;
    /**
     * Settings preferences opened in the constructor; bindItem reads the "fontsize" entry from
     * here on every bind.
     */
    SharedPreferences prefs;
    CategoryAdapter(Context context, EventListener eventListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.prefs=context.getSharedPreferences(context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
        this.listener = eventListener;
    }

    /**
     * Opens the named asset and decodes it into a Drawable. A missing or unreadable asset gives
     * null. Try-with-resources closes the stream either way.
     */
    private Drawable loadAsset(String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
            return null;
        }
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).type==ItemType.ITEM)
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows keep the inflated layout with no data bound.
        if (getItemViewType(position) == 0) {
            ((CategoryViewHolder) holder).bindItem(position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_list_adapter_item, parent, false));
    }

    /**
     * Clearing first makes the new list replace the old one rather than extend it.
     */
    void setItems(List<CategoryItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaterialTextView titleView;
        ShapeableImageView imageView;
        /**
         * Set by bindItem and read on click, so a tap reports the values of the row last bound to
         * this holder.
         */
        int categoryId=0;
        int imageIndex=0;

        CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(androidx.core.R.id.title);
            this.imageView = itemView.findViewById(R.id.image_title);
            itemView.setOnClickListener(this);
        }

        void bindItem(int position){
            categoryId=items.get(position).categoryId;
            titleView.setText(items.get(position).title);
            titleView.setTextSize(prefs.getInt("fontsize", Limits.defaultFontSize));
            titleView.setTypeface(ArabicTextShaper.getFont(context));
            // This shaped title replaces the raw title set a few lines above.
            titleView.setText(ArabicTextShaper.shapeArabic(items.get(position).getTitle()));
            imageIndex=items.get(position).getImageIndex();
            // Category image is read from the asset named "m" + image index
            Glide.with(context)
                    .load(loadAsset("m" + String.valueOf(items.get(position).getImageIndex())))
                    .placeholder(R.drawable.baseline_loading_placeholder_24)
                    .error(R.drawable.list_item_category_background)
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            CharSequence title = titleView.getText();
            // imageIndex is passed as both the second and the third argument, together with the
            // shown title.
            listener.onEvent(categoryId,imageIndex,imageIndex,(String) title);
        }
    }
}
