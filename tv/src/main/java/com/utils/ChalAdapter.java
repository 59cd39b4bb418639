/*
 * Binds a list of Chal items into epg_item rows, each showing "id name". The row whose name equals
 * curName gets the play tag. Each row's icon is loaded with Glide into a target that holds the
 * ImageView only weakly, and that target is stored in the view's tag. When a row is recycled, the
 * old target is released before a new one is attached. This way a load still running for an
 * earlier position finds no view and cannot paint over the reused row.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.galroro.R;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChalAdapter extends BaseAdapter {

    /**
     * Never null after construction, because a null list is replaced by an empty one. A non-null
     * list is held by reference, so changes made outside show up after a refresh.
     */
    private List<Chal> chals;
    /**
     * Compared by exact name with each Chal. Setting it does not refresh the list, so the caller
     * must call notifyDataSetChanged.
     */
    private String curName;
    /**
     * One builder is reused for every row's label and cleared before each use.
     */
    private StringBuilder stringBuilder;

    public ChalAdapter(List<Chal> chals) {
        stringBuilder = new StringBuilder();
        this.chals = chals;
        if (chals == null) {
            this.chals = new ArrayList<>();
        }
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    @Override
    public int getCount() {
        return chals.size();
    }

    @Override
    public Object getItem(int position) {
        return chals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hv;
        if (convertView == null) {
            hv = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_item, null);
            hv.firstImgV = convertView.findViewById(R.id.imgPlayTag);
            hv.firstTextV = convertView.findViewById(R.id.channelName);

            hv.imgV = convertView.findViewById(R.id.channelImg);
            convertView.setTag(hv);
        } else {
            hv = (ViewHolder) convertView.getTag();
            // 释放之前的请求
            Object oldTarget = hv.imgV.getTag();
            if (oldTarget != null) {
                MLog.e("ChalAdapter", "have old glide request, release");
                ((MImageTarget) oldTarget).release();
            }
            // Blanks the image so a recycled row does not show the previous channel's icon while
            // the new one loads.
            hv.imgV.setTag(null);
            hv.imgV.setImageDrawable(null);
        }

        Chal chal = chals.get(position);
        stringBuilder.setLength(0);
        // An id of 0 prints as nothing, leaving " News" with a leading space; id 12 with name
        // "News" gives "12 News".
        hv.firstTextV.setText(stringBuilder
                .append(chal.getId() == 0 ? "" : chal.getId())
                .append(" ")
                .append(chal.getName()));
        if (!TextUtils.isEmpty(curName) && curName.equals(chal.getName())) {
            hv.firstImgV.setVisibility(View.VISIBLE);
        } else {
            hv.firstImgV.setVisibility(View.GONE);
        }
        String icon = chal.getIcon();
        // Relative icon paths get the current data host prefixed, e.g. "/img/a.png" becomes host +
        // "/img/a.png". Anything starting with "http", including "https", is kept as is. An empty
        // or null icon goes to Glide unchanged.
        if (!TextUtils.isEmpty(icon) && !icon.startsWith("http")) {
            icon = String.format("%s%s", HostUtil.Ins().getCurDataHost(), icon);
        }
        Log.i("ChalAdapter", "icon " + icon);
        Context ctx = convertView.getContext();
        // A fresh target is made for each bind and stored in the tag so the next recycle can
        // release it.
        MImageTarget mImageTarget = new MImageTarget(hv.imgV);
        hv.imgV.setTag(mImageTarget);
        Glide.with(ctx).load(icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageTarget);
        return convertView;
    }


    /**
     * Only the ready and failed callbacks act, and both write only while the weak reference still
     * holds a view. The lifecycle, size and request hooks are left empty.
     */
    private static class MImageTarget extends SimpleTarget<Drawable> {
        private WeakReference<ImageView> reference;

        public MImageTarget(ImageView img) {
            reference = new WeakReference<>(img);
        }

        public void release() {
            reference.clear();
        }

        //加载完毕，开始设置数据
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // A successful icon is stretched to fill the view with FIT_XY.
            ImageView imageView = reference.get();
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(resource);
            }
        }

        //图片加载失败
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // On failure, the bundled icon is shown with FIT_CENTER instead.
            ImageView imageView = reference.get();
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.icon);
            }
        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {
        }

        @Override
        public void setRequest(Request request) {
        }
    }

}
