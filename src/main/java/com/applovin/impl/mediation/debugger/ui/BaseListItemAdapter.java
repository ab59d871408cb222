/*
 * Adapts a list of row view models to an Android list. getView inflates each row from the layout
 * its model names and caches the row's subviews in a ViewHolder stored as the view's tag. It then
 * binds the model into that holder. Clicks are routed back through the tag to the bound model and
 * handed to the subclass's onItemClick. Subclasses own filling the protected items list, and every
 * count, type and enabled answer is read from it.
 */
package com.applovin.impl.mediation.debugger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.mediation.debugger.ListItemViewModel;
import com.applovin.impl.mediation.debugger.ViewHolder;
import com.applovin.sdk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListItemAdapter
        extends BaseAdapter
        implements View.OnClickListener {
    protected final Context  context;
    protected final List<ListItemViewModel> items = new ArrayList<ListItemViewModel>();
    private final   LayoutInflater  layoutInflater;

    protected BaseListItemAdapter(final Context context) {
        this.context   = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ListItemViewModel getListItem(final int position) {return items.get(position);}

    @Override
    public boolean areAllItemsEnabled() {return false;}

    protected abstract void onItemClick(final ListItemViewModel listItem);

    @Override
    public int getCount() {return items.size();}

    @Override
    public Object getItem(final int position) {return getListItem(position);}

    /**
     * The row id is simply the position, so it changes whenever items are inserted or removed.
     */
    @Override
    public long getItemId(final int position) {return position;}

    /**
     * The view type comes from the model, and getViewTypeCount reports the total from the same
     * source. This keeps a recycled view from being handed to a row with a different layout.
     */
    @Override
    public int getItemViewType(final int position) {return getListItem(position).getViewType();}

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ListItemViewModel listItem = getListItem(position);

        final ViewHolder viewHolder;
        final View       view;
        // The inflate, lookup and listener setup run only for a fresh view. A recycled view
        // already carries its holder tag and this adapter as its click listener.
        if (convertView == null) {
            final int layoutId = listItem.getLayoutId();
            view = layoutInflater.inflate(layoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(android.R.id.text1);
            viewHolder.detailView = (TextView) view.findViewById(android.R.id.text2);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.imageView);
            viewHolder.detailIconView = (ImageView) view.findViewById(R.id.detailImageView);
            view.setTag(viewHolder);
            view.setOnClickListener(this);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Binding runs on every call, because a recycled view may still show a different item.
        viewHolder.bind(listItem);
        view.setEnabled(listItem.isEnabled());
        return view;
    }

    @Override
    public int getViewTypeCount() {return ListItemViewModel.getViewTypeCount();}

    @Override
    public boolean isEnabled(final int position) {return getListItem(position).isEnabled();}

    @Override
    public void onClick(final View view) {
        // The holder's item is the one last bound in getView. A click therefore reaches the item
        // the row currently shows, not the one it was first inflated for.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final ListItemViewModel listItem = viewHolder.getListItem();
        onItemClick(listItem);
    }
}
