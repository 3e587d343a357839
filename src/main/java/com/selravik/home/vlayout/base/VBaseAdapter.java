/*
 * A vlayout delegate adapter that shows one list of items with a single view type, one layout
 * resource and one LayoutHelper. onCreateViewHolder inflates layoutId, copies the tags map onto
 * the view, and builds the holder through holderCreater or by reflection on holderClass. So
 * setLayoutId, and either setHolderClass or setHolderCreater, must be called before the first
 * holder is created. onBindViewHolder passes the click listeners and tags to the holder, then
 * calls bindData and the optional bind listener. The list methods change items and send the
 * matching change notification.
 */
package com.selravik.home.vlayout.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VBaseAdapter<T> extends DelegateAdapter.Adapter<VBaseHolder<T>> {
    public Context context;
    public Context mContext;
    /**
     * Returned for every position. It stays -1 unless the two-argument constructor sets another
     * value.
     */
    public int viewType = -1;
    public int layoutId;
    public List<T> items;
    /**
     * Needs a public (Context, View) constructor, because getConstructor only finds public
     * constructors.
     */
    public Class<? extends VBaseHolder> holderClass;
    public OnItemClickListener<T> itemClickListener;
    public LayoutHelper layoutHelper;
    public boolean navigationVisible = false;
    public boolean navigationAnchor = false;
    public OnBindViewHolderListener bindListener;
    /**
     * View tag values keyed by tag id, copied onto item views at both create and bind time. setTag
     * drops null values, so it cannot clear a key.
     */
    public HashMap<Integer, Object> tags = new HashMap<>();
    public OnItemChildClickListener<T> itemChildClickListener;
    /**
     * When set, it takes precedence over holderClass in onCreateViewHolder.
     */
    public IHolderCreater<T> holderCreater;

    public interface IHolderCreater<T> {
        VBaseHolder<?> createHolder(Context context, View view);
    }



    public VBaseAdapter(Context context) {
        this.context = context;
        this.mContext = context;
        this.items = new ArrayList<>();
    }

    public VBaseAdapter(Context context, int viewType) {
        this.context = context;
        this.mContext = context;
        this.viewType = viewType;
        this.items = new ArrayList<>();
    }

    public void setLayoutId(int layoutId) {
        // A layout id of 0 is rejected here instead of failing later in inflate.
        if (layoutId == 0) {
            throw new RuntimeException("res is null,please check your params !");
        }
        this.layoutId = layoutId;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setHolderClass(Class<? extends VBaseHolder> clazz) {
        if (clazz == null) {
            throw new RuntimeException("clazz is null,please check your params !");
        }
        this.holderClass = clazz;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemChildClickListener(OnItemChildClickListener<T> itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public void setBindListener(OnBindViewHolderListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setTag(int key, Object value) {
        if (value != null) {
            tags.put(key, value);
        }
    }

    public void setNavigationVisible(boolean navigationVisible) {
        this.navigationVisible = navigationVisible;
    }

    public void setNavigationAnchor(boolean navigationAnchor) {
        this.navigationAnchor = navigationAnchor;
    }

    public void setHolderCreater(IHolderCreater<T> holderCreater) {
        this.holderCreater = holderCreater;
    }

    @Override
    public int getItemCount() {
        // This guard matters because items is public and can be assigned null directly.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public VBaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Tags are applied before the holder is built, so a holder constructor or init can already
        // read them.
        if (tags != null && tags.size() > 0) {
            Set<Integer> keys = tags.keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                view.setTag(key, tags.get(key));
            }
        }
        if (holderCreater != null) {
            return (VBaseHolder<T>) holderCreater.createHolder(context, view);
        }
        try {
            // A missing constructor, a constructor that throws, or an unset holderClass all end up
            // in the catch. Each case prints the stack trace and returns null.
            Constructor<? extends VBaseHolder> constructor = holderClass.getConstructor(Context.class, View.class);
            if (constructor != null) {
                return constructor.newInstance(context, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VBaseHolder holder, int position) {
        // Listeners are set again on every bind because holders are reused across positions and
        // adapters.
        holder.setOnItemClickListener(itemClickListener);
        holder.setChildClickListener(itemChildClickListener);
        if (tags != null && tags.size() > 0) {
            Set<Integer> keys = tags.keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                holder.itemView.setTag(key, tags.get(key));
            }
        }
        try {
            // An exception from bindData, such as an out-of-range position, is printed, and the
            // bind listener still runs.
            holder.bindData(position, items.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bindListener != null) {
            bindListener.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VBaseHolder<T> holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView.Adapter's payload version calls the two-argument bind, so partial updates
        // rebind the whole item.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VBaseHolder<T> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetach();
    }

    @Override
    public void onViewRecycled(@NonNull VBaseHolder<T> holder) {
        holder.onRecycle();
    }

    public void setItems(List<T> items) {
        // A null list is ignored. Otherwise the given list itself is stored, so later changes the
        // caller makes to it show up without a notification.
        if (items == null)
            return;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加一条
     *
     * @param item
     */
    public void addItem(T item) {
        if (item == null)
            return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        // After the add, size minus 1 is the new item's index. For example, 3 items become 4 and
        // index 3 is inserted.
        notifyItemRangeInserted(this.items.size() - 1, 1);
    }

    public void addItems(List<T> items) {
        if (items == null)
            return;
        this.items.addAll(items);
        // The start is the old size. For example, 5 existing items plus 3 new ones give a range
        // starting at 5 with count 3.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void clearItems() {
        if (items == null) return;
        items.clear();
        notifyDataSetChanged();
    }

    public boolean getNavigationAnchor() {
        return navigationAnchor;
    }

    public boolean getNavigationVisible() {
        return navigationVisible;
    }

    /** The floating navigation stays shown over this card. */
    public boolean isNavigationVisible() {
        return navigationVisible;
    }

    /** This card belongs to a floor that a navigation tab scrolls to. */
    public boolean isNavigationAnchor() {
        return navigationAnchor;
    }

}
