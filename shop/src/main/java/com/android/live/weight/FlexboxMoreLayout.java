/*
 * Shows a headed block of tappable tag chips for recent or hot searches in a wrapping
 * FlexboxLayout, with an optional fold that limits how many rows are visible. setData rebuilds one
 * TextView chip per FlexBoxBean and then calls layoutHeight. layoutHeight runs after layout, reads
 * the flex lines, caches a single row height and sets the box height to a row count capped by the
 * folded or expanded limit. The fold state lives in the more button's tag, which its click handler
 * flips before recomputing the height. Chip taps, the header icon and the more button each report
 * through their own listener.
 */
package com.android.live.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.android.live.R;
import com.android.live.model.bean.FlexBoxBean;
import com.android.live.utils.TDevice;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 主页搜索标签实现,最近搜索和热门搜索
 */
public class FlexboxMoreLayout extends LinearLayout {
    /**
     * Holds the chips; layoutHeight overwrites its height so that only some rows show.
     */
    protected FlexboxLayout flexboxLayout;
    private TextView mTvHead;
    private ImageView mIvRight;
    private TextView mTvMore;
    /**
     * The two values stored as mTvMore's tag; isTerseType compares the tag against these exact
     * strings.
     */
    private static final String MaxType = "maxType";
    private static final String TerseType = "terseType";
    private int maxLines = 6;//展开时显示的最大行数
    private int terseLines = 3;//收起时显示的最大行数
    private int mTotalLines = 0;//FlexboxLayout总行数
    private int mLineHeight = 0;//FlexboxLayout单行高度
    private List<FlexBoxBean> mFlexBoxBeans = new ArrayList<>();
    /**
     * Mirrors the tag written to mTvMore on each toggle, while the fold decision itself is always
     * read back from the tag.
     */
    private String TV_MORE_TYPE = TerseType;
    private static final String TAG = FlexboxMoreLayout.class.getSimpleName();

    public FlexboxMoreLayout(Context context) {
        super(context);
        initView(context);
    }

    public FlexboxMoreLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public FlexboxMoreLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int leftRight = TDevice.dipTopx(getContext(), 15);
        int top = TDevice.dipTopx(getContext(), 6);
        int bottom = TDevice.dipTopx(getContext(), 10);
        setPadding(leftRight, top, leftRight, bottom);
        // Inflates with attach set to true, so the findViewById calls below search the newly added
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_flex_more, this, true);
        flexboxLayout = findViewById(R.id.flex_box_layout);
        mTvHead = findViewById(R.id.tv_head);
        mIvRight = findViewById(R.id.iv_right);
        // The header icon and the more button start hidden; setData and layoutHeight decide later
        // whether they show.
        mIvRight.setVisibility(GONE);
        mIvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteClick();
                }
            }
        });
        mTvMore = findViewById(R.id.tv_more);
        mTvMore.setTag(TV_MORE_TYPE);
        mTvMore.setVisibility(GONE);

        mTvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old state picks both the new tag and the label: folded becomes expanded and
                // shows the collapse text, and expanded becomes folded and shows the more text.
                boolean isTerseType = isTerseType();
                TV_MORE_TYPE = isTerseType ? MaxType : TerseType;
                v.setTag(TV_MORE_TYPE);
                // Runs after the tag changes because layoutHeight reads the fold state through
                // isTerseType.
                layoutHeight();
                String txt = isTerseType ? "收起更多　" : "更多　";
                mTvMore.setText(txt);
                mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_city_jiaobiao, 0);
                if (mMoreClickListener != null) {
                    mMoreClickListener.onClick(v);
                }
            }
        });
    }

    View.OnClickListener mMoreClickListener;

    public void setMoreClickListener(OnClickListener onClickListener) {
        this.mMoreClickListener = onClickListener;
    }

    //FlexBoxLayout需要显示的最大行数
    public void setMaxLines(int maxLine) {
        // Zero or negative values are ignored and the previous limit stays.
        if (maxLine <= 0) {
            return;
        }
        this.maxLines = maxLine;
    }

    /**
     * Empties the held list in place, so a list passed earlier to setData is emptied as well, then
     * rebuilds from a fresh empty list, which hides the view.
     */
    public void clear() {
        if (mFlexBoxBeans != null) {
            mFlexBoxBeans.clear();
        }
        // The tag and the label are reset to folded; TV_MORE_TYPE keeps its last value.
        mTvMore.setTag(TerseType);
        mTvMore.setText("更多　");
        setData(new ArrayList<FlexBoxBean>());
    }

    /**
     * When false, the box shows every row and the more button stays hidden.
     */
    private boolean mFlodAble = true;

    //设置是否折叠和展开
    public void setFlodAble(boolean flodAble) {
        mFlodAble = flodAble;
    }

    public List<FlexBoxBean> getData() {
        return mFlexBoxBeans;
    }

    /**
     * A null list is ignored; otherwise the list is kept by reference and every chip is rebuilt
     * from it in order.
     */
    public void setData(List<FlexBoxBean> flexBoxBeans) {
        if (flexBoxBeans == null) {
            return;
        }
        this.mFlexBoxBeans = flexBoxBeans;
        flexboxLayout.removeAllViews();
        if (flexBoxBeans.size() > 0) {
            setVisibility(VISIBLE);
            // Only the first bean decides the header text and whether the delete icon shows;
            // INVISIBLE keeps the icon's space for hot searches.
            boolean isFirstSearchHistroy = flexBoxBeans.get(0).isSearchHistroy();
            mTvHead.setText(isFirstSearchHistroy ? "最近搜索" : "热门搜索");
            mIvRight.setVisibility(isFirstSearchHistroy ? VISIBLE : INVISIBLE);
            for (int i = 0; i < flexBoxBeans.size(); i++) {
                FlexBoxBean flexBoxBean = flexBoxBeans.get(i);
                flexboxLayout.addView(createNewFlexItemTextView(flexBoxBean));
            }
            layoutHeight();
        } else {
            flexboxLayout.measure(flexboxLayout.getMeasuredWidth(), flexboxLayout.getMeasuredHeight());
            // An empty list hides the whole view.
            setVisibility(GONE);
        }
    }

    public void show() {
        // Visibility follows the held list, so calling show on an empty list still hides the view.
        setVisibility(mFlexBoxBeans.size() == 0 ? GONE : VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * A missing button, a non-String tag or an unknown value all count as expanded.
     */
    private boolean isTerseType() {
        if (null != mTvMore) {
            Object tag = mTvMore.getTag();
            if (tag instanceof String) {
                String type = (String) tag;
                switch (type) {
                    case TerseType:
                        return true;
                    case MaxType:
                        return false;
                }
            }
        }
        return false;
    }

    private void layoutHeight() {
        // Posted so that it runs after the chips are laid out and getFlexLines reflects them.
        flexboxLayout.post(new Runnable() {
            @Override
            public void run() {
                List<FlexLine> flexLines = flexboxLayout.getFlexLines();
                mTotalLines = flexLines.size();
                if (mTotalLines != 0) {
                    // Row height is measured once as total height divided by line count (for
                    // example, 300 px over 5 lines gives 60) and is kept for later calls; until it
                    // is known, zero lines ends the run.
                    if (mLineHeight == 0) {
                        int totalHeight = flexboxLayout.getHeight();
                        mLineHeight = totalHeight / mTotalLines;
                    }
                } else {
                    if (mLineHeight == 0) {
                        return;
                    }
                }
                // A single chip whose lines are not yet counted is treated as one row.
                if (mTotalLines == 0 && getData().size() == 1) {
                    mTotalLines = 1;
                }
                if (mFlodAble) {
                    ViewGroup.LayoutParams layoutParams = flexboxLayout.getLayoutParams();
                    // The row count is capped by terseLines when folded and by maxLines when
                    // expanded: with 60 px rows and 5 lines, folded gives 3 × 60 = 180 and
                    // expanded gives 5 × 60 = 300.
                    layoutParams.height = (isTerseType() ? mLineHeight * (mTotalLines < terseLines ? mTotalLines : terseLines) : mLineHeight * (mTotalLines < maxLines ? mTotalLines : maxLines));
                } else {
                    flexboxLayout.getLayoutParams().height = mLineHeight * mTotalLines;
                }
                flexboxLayout.requestLayout();
                // The more button appears only when folding is on and the rows exceed the folded
                // limit, for example 4 lines against 3.
                mTvMore.setVisibility(mFlodAble && mTotalLines > terseLines ? VISIBLE : GONE);
            }
        });
    }

    private TextView createNewFlexItemTextView(FlexBoxBean flexBoxBean) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String hotWordName = flexBoxBean.getContext();
        // Hot tags get a space padded on each side and no compound drawables.
        if (flexBoxBean.isHotTag()) {
            hotWordName = " " + hotWordName + " ";
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        textView.setText(hotWordName);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_5a5a5a));
        textView.setBackgroundResource(R.drawable.bg_home_actionbar_search);
        // The bean is stored as the tag so the click handler can hand it back; a tag that is not a
        // bean is passed on as null.
        textView.setTag(flexBoxBean);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlexBoxMoreOnItemClickListener != null) {
                    Object tag = view.getTag();
                    mFlexBoxMoreOnItemClickListener.onItemClick(tag instanceof FlexBoxBean ? (FlexBoxBean) tag : null);
                }
            }
        });
        int paddingVertical = TDevice.dipTopx(getContext(), 2);
        int paddingHorizontal = TDevice.dipTopx(getContext(), 16);
        ViewCompat.setPaddingRelative(textView, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        // Each chip has a fixed 28 dp height, with 5 dp side margins and 6 dp vertical margins.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) TDevice.dp2px(28));
        int marginHorizontal = TDevice.dipTopx(getContext(), 5);
        int marginVertical = TDevice.dipTopx(getContext(), 6);
        layoutParams.setMargins(marginHorizontal,
                marginVertical,
                marginHorizontal,
                marginVertical);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private FlexBoxMoreOnItemClickListener mFlexBoxMoreOnItemClickListener;

    public void setFlexBoxMoreOnItemClickListener(FlexBoxMoreOnItemClickListener flexBoxMoreOnItemClickListener) {
        this.mFlexBoxMoreOnItemClickListener = flexBoxMoreOnItemClickListener;
    }

    public FlexBoxMoreOnItemClickListener getFlexBoxMoreOnItemClickListener() {
        return mFlexBoxMoreOnItemClickListener;
    }

    private DeleteClickListener mDeleteClickListener;

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.mDeleteClickListener = deleteClickListener;
    }

    public DeleteClickListener getDeleteClickListener() {
        return mDeleteClickListener;
    }

    public interface DeleteClickListener {
        void onDeleteClick();
    }

    public interface FlexBoxMoreOnItemClickListener {
        void onItemClick(FlexBoxBean flexBoxBean);
    }

    /**
     * Moves the text to the front of the list: an equal bean already present is removed first,
     * using equals, and then setData rebuilds and redraws all chips.
     */
    public void addSearchText(String searchText) {
        if (mFlexBoxBeans == null) {
            mFlexBoxBeans = new ArrayList<>();
        }
        FlexBoxBean searchFlexBean = FlexBoxBean.createSearchFlexBean(searchText);
        if (mFlexBoxBeans.contains(searchFlexBean)) {
            mFlexBoxBeans.remove(searchFlexBean);
        }
        mFlexBoxBeans.add(0, searchFlexBean);
        setData(mFlexBoxBeans);
    }

    /**
     * Returns the first bean whose hot word name equals the query, using a null-tolerant
     * comparison, or null if none matches; note that it compares getHotWordName, while the chips
     * display getContext.
     */
    public FlexBoxBean getFlexBoxBean(String query) {
        FlexBoxBean flexBoxBean;
        for (int i = 0; i < getData().size(); i++) {
            flexBoxBean = getData().get(i);
            String hotWordName = flexBoxBean.getHotWordName();
            if (TextUtils.equals(hotWordName, query)) {
                return flexBoxBean;
            }
        }
        return null;
    }
}
