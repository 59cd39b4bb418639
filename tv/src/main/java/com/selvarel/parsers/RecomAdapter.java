/*
 * Shows TitleData items as rows of source text and reports each row's click, long click, focus
 * gain and key-down to registered OnAdapterItemListener objects. One instance of each listener
 * class is shared by every row; its callback goes through sendEvent, which resolves the row's
 * adapter position via the RecyclerView captured in onAttachedToRecyclerView. loadDatas replaces
 * the rows and can preselect the row matching AppMain.curChal. release clears the data, the
 * listener list and the listeners' back-references.
 */
package com.selvarel.parsers;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.MLog;
import com.linklib.utils.RecyclerViewAdapterItemEvent;
import com.utils.EXUtils;
import com.utils.AppMain;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends RecyclerView.Adapter<RecomAdapter.MVHolder>{

    private static final String TAG = RecomAdapter.class.getSimpleName() ;
    /**
     * Owned list refilled by loadDatas; null after release, when getItemCount reports 0.
     */
    private List<TitleData> titles ;
    /**
     * Called in registration order; addAdapterItemListener keeps out duplicates.
     */
    private List<OnAdapterItemListener> onAdapterItemListeners;
    /**
     * One instance of each listener serves every row, attached on each bind.
     */
    private MOnClickListener mOnClickListener;
    private MOnFocusChangeListener mOnFocusChangeListener;
    private MOnKeyListener mOnKeyListener;
    private MOnLongClickListener mOnLongClickListener;
    /**
     * Set on attach; sendEvent, getViewHolder, setSelection and loadDatas's scroll depend on it.
     */
    private RecyclerView recyclerView;
    /**
     * -1 means no selection; getSelIndex reports such values as 0.
     */
    private int selIndex ;

    /**
     * Static nested classes keep an explicit adapter reference so release can cut it, leaving rows
     * that still hold these listeners with nothing to call.
     */
    private static class MOnLongClickListener implements View.OnLongClickListener {
        private RecomAdapter hostCls;
        public MOnLongClickListener(RecomAdapter hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            this.hostCls = null;
        }
        @Override
        public boolean onLongClick(View v) {
            MLog.d(TAG, "onLongClick " + v);
            if (this.hostCls != null) {
                this.hostCls.sendEvent(RecyclerViewAdapterItemEvent.LONG_CLICK, v, null, -1);
            }
            // Returning true consumes the long press, so Android does not also deliver a click for
            // it.
            return true;
        }
    }

    private static class MOnClickListener implements View.OnClickListener {
        private RecomAdapter hostCls ;
        public MOnClickListener(RecomAdapter hostCls) {
            this.hostCls = hostCls ;
        }

        public void release() {
            this.hostCls = null ;
        }
        @Override
        public void onClick(View v) {
            MLog.d(TAG, "onClick");
            if ( this.hostCls == null ) {
                return ;
            }
            this.hostCls.sendEvent(RecyclerViewAdapterItemEvent.CLICK, v, null, -1) ;
        }
    }

    private static class MOnFocusChangeListener implements  View.OnFocusChangeListener {
        private RecomAdapter hostCls ;
        public MOnFocusChangeListener(RecomAdapter hostCls) {
            this.hostCls = hostCls ;
        }

        public void release() {
            this.hostCls = null ;
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if ( this.hostCls == null ) {
                return ;
            }
            ((ViewGroup)v).getChildAt(0).setSelected(hasFocus);
            if ( hasFocus ) {
                this.hostCls.sendEvent(RecyclerViewAdapterItemEvent.SELECTED, v, null, -1) ;
            }
        }
    }

    private static class MOnKeyListener implements View.OnKeyListener {
        private RecomAdapter hostCls ;
        public MOnKeyListener(RecomAdapter hostCls) {
            this.hostCls = hostCls ;
        }

        public void release() {
            this.hostCls = null ;
        }
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (this.hostCls == null ) {
                return false ;
            }
            // Only key-down is reported, once per press; key-up is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.hostCls.sendEvent(RecyclerViewAdapterItemEvent.KEYCODE, v, event, keyCode);
            }
            // Returning false leaves the key unconsumed, so the framework still handles it, e.g.
            // D-pad focus movement.
            return false;
        }
    }

    public RecomAdapter(Context context) {
        titles = new ArrayList<>() ;
        onAdapterItemListeners = new ArrayList<>() ;
        mOnClickListener = new MOnClickListener(this) ;
        mOnFocusChangeListener = new MOnFocusChangeListener(this) ;
        mOnKeyListener = new MOnKeyListener(this) ;
        mOnLongClickListener = new MOnLongClickListener(this) ;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView ;
    }

    @NonNull
    @Override
    public MVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the row itself.
        return new MVHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MVHolder holder, int position) {
        holder.setData(titles.get(position)) ;
        // Listeners are reattached on every bind, so recycled rows always point at this adapter's
        // current listeners.
        holder.initAdapterListener(this) ;
    }

    @Override
    public int getItemCount() {
        return (titles == null ? 0 : this.titles.size()) ;
    }


    /**
     * Fans one row event out to every listener; keyEvent and keyCode matter only for KEYCODE,
     * other events pass null and -1.
     */
    private void sendEvent(final RecyclerViewAdapterItemEvent event, final View itemView, final KeyEvent keyEvent, final int keyCode) {
        final int itemSize = this.onAdapterItemListeners == null ? 0 : this.onAdapterItemListeners.size() ;
        for ( int i = 0 ; i < itemSize ; i++) {
            final OnAdapterItemListener onAdapterItemListener = this.onAdapterItemListeners.get(i) ;
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) when the view is no
            // longer bound to a position.
            final int position = recyclerView.getChildAdapterPosition(itemView) ;
            switch (event) {
                case SELECTED:
                    onAdapterItemListener.onItemSelected(itemView, position);
                    break;
                case LONG_CLICK:
                    onAdapterItemListener.onItemLongClick(itemView, position);
                    break;
                case CLICK:
                    onAdapterItemListener.onItemClick(itemView, position) ;
                    break;
                case KEYCODE:
                    onAdapterItemListener.onItemKeyCode(itemView, keyCode, keyEvent, position) ;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Null when detached or when the row at position is not currently laid out, e.g. scrolled off
     * screen.
     */
    public MVHolder getViewHolder(int position) {
        if (this.recyclerView == null) {
            return null ;
        }
        return (MVHolder) this.recyclerView.findViewHolderForAdapterPosition(position) ;
    }

    /**
     * A visible row is focused at once; otherwise the list scrolls and the posted lookup runs
     * after the next layout, e.g. position 40 off screen is scrolled to and then focused, and
     * nothing happens if it is still not laid out.
     */
    public void setSelection(int position) {
        MVHolder holder = getViewHolder(position) ;
        if (holder == null) {
            if (this.recyclerView == null) {
                return ;
            }
            this.recyclerView.scrollToPosition(position);
            this.recyclerView.post(() -> {
                MVHolder laidOutHolder = getViewHolder(position) ;
                if (laidOutHolder != null) {
                    laidOutHolder.handleFocus(true);
                }
            });
        } else {
            holder.handleFocus(true) ;
        }
    }

    public TitleData getItemObject(int position) {
        // Null for negative or too-large positions, and for any position after release.
        return (position >= 0 && getItemCount() > position) ? titles.get(position) : null;
    }

    public int getSelIndex() {
        return Math.max(selIndex, 0) ;
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }

    /**
     * Returns the preselected index or -1; datas must not be null, and the adapter must not have
     * been released.
     */
    public int loadDatas(List<TitleData> datas, int sel) {
        int oldCount = getItemCount() ;
        this.titles.clear() ;
        notifyItemRangeRemoved(0, oldCount);
        this.titles.addAll(datas) ;
        int newCount = getItemCount() ;
        // sel acts only as a switch: a negative value asks for a search for AppMain.curChal, e.g.
        // sel -1, rows a, b, c and curChal equal to b gives 1; any other case gives -1.
        selIndex = sel < 0 && newCount > 0 && AppMain.curChal != null ? this.titles.indexOf(AppMain.curChal) : -1 ;
        notifyDataSetChanged();
        if ( selIndex >= 0 ) {
            // Posted so the scroll runs after the change notification has been processed.
            recyclerView.post(() -> recyclerView.scrollToPosition(selIndex));
        }
        return selIndex ;
    }

    public void addAdapterItemListener(OnAdapterItemListener listener) {
        if (listener != null && this.onAdapterItemListeners != null) {
            if (!this.onAdapterItemListeners.contains(listener)) {
                this.onAdapterItemListeners.add(listener);
            }
        }
    }

    public void delAdapterItemListener(OnAdapterItemListener listener) {
        if (listener != null && this.onAdapterItemListeners != null) {
            this.onAdapterItemListeners.remove(listener);
        }
    }

    /**
     * After release, getItemCount is 0, events from rows are ignored and listeners can no longer
     * be added.
     */
    public void release() {
        if (this.titles != null) {
            this.titles.clear();
            this.titles = null;
        }
        if (this.onAdapterItemListeners != null) {
            this.onAdapterItemListeners.clear() ;
            this.onAdapterItemListeners = null ;
        }
        if (this.mOnKeyListener != null) {
            this.mOnKeyListener.release();
            this.mOnKeyListener = null ;
        }
        if (this.mOnFocusChangeListener != null) {
            this.mOnFocusChangeListener.release();
            this.mOnFocusChangeListener = null ;
        }
        if (this.mOnClickListener != null) {
            this.mOnClickListener.release();
            this.mOnClickListener = null ;
        }
        if (this.mOnLongClickListener != null) {
            this.mOnLongClickListener.release();
            this.mOnLongClickListener = null ;
        }
    }

    public static class MVHolder extends RecyclerView.ViewHolder {
        private TextView nameV ;

        public MVHolder(@NonNull View itemView) {
            super(itemView);
            nameV = itemView.findViewById(R.id.recom_item_textv) ;
        }

        public void setData(TitleData data) {
            if (data != null) {
                // A null item leaves the previous text on a recycled row.
                nameV.setText(data.getSrcText());
            }
        }

        public void initAdapterListener(final RecomAdapter adapter) {
            itemView.setOnClickListener(adapter.mOnClickListener);
            itemView.setOnFocusChangeListener(adapter.mOnFocusChangeListener);
            itemView.setOnKeyListener(adapter.mOnKeyListener);
            itemView.setOnLongClickListener(adapter.mOnLongClickListener) ;
        }

        public void handleFocus(final boolean focus) {
            // Passes the same flag for both arguments, so one call either sets or clears both.
            EXUtils.focusV(itemView, focus, focus) ;
        }

    }
}
