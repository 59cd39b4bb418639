/*
 * Shows a list of TitleData as rows, each with the item's source text and an image that Glide
 * loads from the current data host plus the item's image path. Every row shares four listener
 * objects for click, focus gain, key-down and long-click. Each one forwards through sendEvent to
 * every registered OnAdapterItemListener, along with the row's adapter position. loadDatas
 * replaces the contents and picks the starting selection, and setSelection moves focus to a row,
 * scrolling first when needed. release() empties the list and registry and cuts each listener's
 * link back to the adapter, so later events do nothing and the item count is zero.
 */
package com.selvarel.parsers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galroro.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.RecyclerViewAdapterItemEvent;
import com.utils.EXUtils;
import com.utils.AppMain;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RecomImgAdapter extends RecyclerView.Adapter<RecomImgAdapter.MVHolder> {
    private static final String TAG = "RecomImgAdapter";

    /**
     * Refilled in place by loadDatas, never swapped for a new list; release() sets it to null.
     */
    private List<TitleData> titles = new ArrayList<>();
    /**
     * Listeners are called in the order they were registered, and addAdapterItemListener rejects
     * duplicates, so each one gets an event once.
     */
    private List<OnAdapterItemListener> onAdapterItemListeners = new ArrayList<>();
    /**
     * One instance of each listener serves every row. They are static nested classes that hold the
     * adapter only through a field, and release() clears that field, so rows that outlive the
     * adapter stop dispatching.
     */
    private MOnClickListener mOnClickListener = new MOnClickListener(this);
    private MOnFocusChangeListener mOnFocusChangeListener = new MOnFocusChangeListener(this);
    private MOnKeyListener mOnKeyListener = new MOnKeyListener(this);
    private MOnLongClickListener mOnLongClickListener = new MOnLongClickListener(this);
    /**
     * Set only when the adapter is attached; position lookup, holder lookup and scrolling all rely
     * on it.
     */
    private RecyclerView recyclerView;
    /**
     * Holds -1 after loadDatas when the current channel is not found; getSelIndex clamps that to
     * 0.
     */
    private int selIndex;

    public RecomImgAdapter(Context context) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @NonNull
    @Override
    public MVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_img_vertical_item, parent, false);
        return new MVHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MVHolder holder, int position) {
        // Listeners are attached on every bind, but they carry no per-row state, so a recycled row
        // needs no cleanup; the row's position is resolved only when an event fires.
        holder.setData(titles.get(position));
        holder.initAdapterListener(this);
    }

    @Override
    public int getItemCount() {
        // titles is null after release(), which reports zero items.
        return titles == null ? 0 : titles.size();
    }

    @SuppressWarnings("SameParameterValue")
    private void sendEvent(RecyclerViewAdapterItemEvent eventType, View v, KeyEvent event, int keyCode) {
        // Read once before the loop; a null registry after release() gives zero passes.
        int count = onAdapterItemListeners == null ? 0 : onAdapterItemListeners.size();
        int adapterPos;
        OnAdapterItemListener onAdapterItemListener;
        for (int i = 0; i < count; i++) {
            onAdapterItemListener = onAdapterItemListeners.get(i);
            // Resolved from the view when the event happens, so it matches the current layout
            // rather than the position at bind time.
            adapterPos = recyclerView.getChildAdapterPosition(v);
            switch (eventType) {
                case SELECTED:
                    onAdapterItemListener.onItemSelected(v, adapterPos);
                    break;

                case CLICK:
                    onAdapterItemListener.onItemClick(v, adapterPos);
                    break;

                case LONG_CLICK:
                    onAdapterItemListener.onItemLongClick(v, adapterPos);
                    break;

                case KEYCODE:
                    onAdapterItemListener.onItemKeyCode(v, keyCode, event, adapterPos);
                    break;
            }
        }
    }

    public MVHolder getViewHolder(int position) {
        // The lookup returns null for positions that have no row laid out, for example ones
        // scrolled off screen.
        if (recyclerView == null) return null;
        return (MVHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * A visible row is focused at once. Otherwise the list scrolls and the lookup is posted to run
     * after the next layout pass; if the row still has no holder then, nothing is focused.
     */
    public void setSelection(final int position) {
        MVHolder holder = getViewHolder(position);
        if (holder == null) {
            if (recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> {
                MVHolder laidOutHolder = getViewHolder(position);
                if (laidOutHolder != null) laidOutHolder.handleFocus(true);
            });
            return;
        }

        holder.handleFocus(true);
    }

    public TitleData getItemObject(int position) {
        // Out-of-range positions, for example -1 or a position equal to the count, return null
        // instead of throwing.
        if (position < 0 || getItemCount() <= position) return null;
        return titles.get(position);
    }

    public int getSelIndex() {
        // A stored -1 is reported as 0, so callers always get a usable index.
        return Math.max(selIndex, 0);
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }

    public int loadDatas(List<TitleData> datas, int selIndex) {
        // The old size is read before clearing so the removal notice covers every old row; 5 old
        // rows means positions 0 to 4 are reported removed.
        int oldSize = getItemCount();
        titles.clear();
        notifyItemRangeRemoved(0, oldSize);
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        titles.addAll(datas);
        int newSize = getItemCount();
        // Only a negative request looks up the current channel; otherwise nothing is selected
        int index = -1;
        // indexOf compares with TitleData.equals. If the current channel sits at index 3, selIndex
        // becomes 3 and that row is scrolled into view; if it is absent, -1 is kept.
        if (selIndex < 0 && newSize > 0 && AppMain.curChal != null) index = titles.indexOf(AppMain.curChal);
        this.selIndex = index;
        notifyDataSetChanged();
        // Posting delays the scroll until after the data change has been handled by the
        // RecyclerView.
        if (this.selIndex >= 0) recyclerView.post(() -> recyclerView.scrollToPosition(RecomImgAdapter.this.selIndex));
        return index;
    }

    public void addAdapterItemListener(OnAdapterItemListener onAdapterItemListener) {
        // Null and already-registered listeners are ignored, and after release() this does
        // nothing.
        if (onAdapterItemListener == null || onAdapterItemListeners == null || onAdapterItemListeners.contains(onAdapterItemListener)) return;
        onAdapterItemListeners.add(onAdapterItemListener);
    }

    public void delAdapterItemListener(OnAdapterItemListener onAdapterItemListener) {
        if (onAdapterItemListener == null || onAdapterItemListeners == null) return;
        onAdapterItemListeners.remove(onAdapterItemListener);
    }

    /**
     * Rows that still hold the shared listener objects keep them, but each listener's adapter link
     * is cleared here, so their callbacks return early.
     */
    public void release() {
        if (titles != null) {
            titles.clear();
            titles = null;
        }

        if (onAdapterItemListeners != null) {
            onAdapterItemListeners.clear();
            onAdapterItemListeners = null;
        }

        if (mOnKeyListener != null) {
            mOnKeyListener.release();
            mOnKeyListener = null;
        }

        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.release();
            mOnFocusChangeListener = null;
        }

        if (mOnClickListener != null) {
            mOnClickListener.release();
            mOnClickListener = null;
        }

        if (mOnLongClickListener != null) {
            mOnLongClickListener.release();
            mOnLongClickListener = null;
        }
    }

    private static class MOnClickListener implements View.OnClickListener {
        private RecomImgAdapter hostCls;

        public MOnClickListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onClick(View v) {
            MLog.d(TAG, "onClick");
            if (hostCls == null) return;

            hostCls.sendEvent(RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }
    }

    private static class MOnFocusChangeListener implements View.OnFocusChangeListener {
        private RecomImgAdapter hostCls;

        public MOnFocusChangeListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hostCls == null) return;

            // The row root is treated as a ViewGroup with at least two children. Its second
            // child's selected state follows focus, and only a focus gain is forwarded as
            // SELECTED.
            ViewGroup itemV = (ViewGroup) v;
            itemV.getChildAt(1).setSelected(hasFocus);

            if (hasFocus) {
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.SELECTED, v, null, -1);
            }
        }
    }

    private static class MOnKeyListener implements View.OnKeyListener {
        private RecomImgAdapter hostCls;

        public MOnKeyListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is forwarded, so a press and release give one event; returning
            // false leaves the key for normal handling such as focus movement.
            if (hostCls != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.KEYCODE, v, event, keyCode);
            }
            return false;
        }
    }

    private static class MOnLongClickListener implements View.OnLongClickListener {
        private RecomImgAdapter hostCls;

        public MOnLongClickListener(RecomImgAdapter hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public boolean onLongClick(View v) {
            MLog.d(TAG, "onLongClick " + v);
            if (hostCls != null) {
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.LONG_CLICK, v, null, -1);
            }
            // Returning true consumes the long press, so a click is not delivered as well.
            return true;
        }
    }

    public static class MVHolder extends RecyclerView.ViewHolder {
        private TextView nameV;
        private ImageView imgV;

        public MVHolder(View itemView) {
            super(itemView);
            nameV = itemView.findViewById(R.id.recom_img_item_textv);
            imgV = itemView.findViewById(R.id.recom_img_img_textv);
        }

        public void setData(TitleData data) {
            // A null item leaves whatever the row showed before.
            if (data == null)  return;
            nameV.setText(data.getSrcText());
            String imgPath = data.getImg();
            if (!TextUtils.isEmpty(imgPath)) {
                // Host and path are joined with no separator, so one of them must supply the slash
                // between them.
                String img = String.format("%s%s", HostUtil.Ins().getCurDataHost(), imgPath);
                Log.d(TAG, "img=" + img);
                Glide.with(imgV.getContext()).load(img).into(imgV);
            } else {
                // A recycled row drops the picture, or pending load, of the item it showed before
                Glide.with(imgV.getContext()).clear(imgV);
            }
        }

        public void initAdapterListener(RecomImgAdapter adapter) {
            itemView.setOnClickListener(adapter.mOnClickListener);
            itemView.setOnFocusChangeListener(adapter.mOnFocusChangeListener);
            itemView.setOnKeyListener(adapter.mOnKeyListener);
            itemView.setOnLongClickListener(adapter.mOnLongClickListener);
        }

        public void handleFocus(boolean hasFocus) {
            EXUtils.focusV(itemView, hasFocus, hasFocus);
        }
    }
}
