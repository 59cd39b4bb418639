/*
 * Maps the app's bound layouts between resource ids, root tags and binding classes for the data
 * binding runtime. LAYOUTS and NAMES are parallel arrays: tagOf turns an id into the tag "layout/"
 * + name + "_0", and getLayoutId turns such a tag back into the id. Before building a binding,
 * getDataBinder checks that the inflated root carries the expected tag. Single-root layouts go
 * through the View overload. my_anim, a merge layout, goes through the View[] overload. Layouts
 * not in the table give null or 0 instead of an error.
 */
package com.galroro;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galroro.databinding.BottomLayoutBindingImpl;
import com.galroro.databinding.CenterLoadLayoutBindingImpl;
import com.galroro.databinding.EpgItemBindingImpl;
import com.galroro.databinding.ExitLayoutBindingImpl;
import com.galroro.databinding.ListLayoutBindingImpl;
import com.galroro.databinding.LoginLayoutBindingImpl;
import com.galroro.databinding.MyAnimBindingImpl;
import com.galroro.databinding.ScrollTextBindingImpl;

/**
 * The app's binding mapper: a bound layout's root carries the tag "layout/<name>_0", and the
 * binding made for it is that layout's Impl. my_anim is a merge layout, bound from its roots.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * LAYOUTS and NAMES must stay in the same order, because index i of one pairs with index i of
     * the other. A new layout must be added to both at the same position.
     */
    private static final int[] LAYOUTS = {R.layout.bottom_layout, R.layout.center_load_layout,
            R.layout.epg_item, R.layout.exit_layout, R.layout.list_layout, R.layout.login_layout,
            R.layout.my_anim, R.layout.scroll_text};
    private static final String[] NAMES = {"bottom_layout", "center_load_layout", "epg_item",
            "exit_layout", "list_layout", "login_layout", "my_anim", "scroll_text"};

    /**
     * Linear search over the ids. For example, R.layout.epg_item sits at index 2, which gives
     * "layout/epg_item_0". An id that is not in the table gives null.
     */
    private static String tagOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) return "layout/" + NAMES[i] + "_0";
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String tag = tagOf(layoutId);
        // An unknown id returns null rather than throwing.
        if (tag == null) return null;
        // A root without the expected tag throws at once rather than having its views read into
        // the wrong layout's slots.
        if (!tag.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + tag + " is invalid. Received: " + view.getTag());
        }
        if (layoutId == R.layout.bottom_layout) return new BottomLayoutBindingImpl(component, view);
        if (layoutId == R.layout.center_load_layout) return new CenterLoadLayoutBindingImpl(component, view);
        if (layoutId == R.layout.epg_item) return new EpgItemBindingImpl(component, view);
        if (layoutId == R.layout.exit_layout) return new ExitLayoutBindingImpl(component, view);
        if (layoutId == R.layout.list_layout) return new ListLayoutBindingImpl(component, view);
        if (layoutId == R.layout.login_layout) return new LoginLayoutBindingImpl(component, view);
        if (layoutId == R.layout.scroll_text) return new ScrollTextBindingImpl(component, view);
        // my_anim reaches this point: its tag is known, but it binds only through the View[]
        // overload, so a single root gives null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only my_anim is bound from several roots. Any other id, a null array or an empty array
        // gives null.
        if (views == null || views.length == 0 || layoutId != R.layout.my_anim) return null;
        // Only the first root's tag is checked.
        if (!"layout/my_anim_0".equals(views[0].getTag())) {
            throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + views[0].getTag());
        }
        return new MyAnimBindingImpl(component, views);
    }

    @Override
    public int getLayoutId(String tag) {
        // This is the inverse of tagOf. For example, "layout/epg_item_0" gives R.layout.epg_item.
        // An unknown or null tag gives 0.
        for (int i = 0; i < NAMES.length; i++) {
            if (("layout/" + NAMES[i] + "_0").equals(tag)) return LAYOUTS[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No layout declares binding variables, so no id has a name.
        return null;
    }
}
