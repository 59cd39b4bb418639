/*
 * Adapts a list of image path strings into grid cells, each showing either a loaded picture with a
 * delete button or an add-picture icon when the path is empty. getView builds every cell from
 * scratch and tags it with a map that records the position and whether it is the empty slot. Taps
 * on the delete button are forwarded to the registered PicDeleteInterface with that cell's
 * position.
 */
package com.android.live.view.main.mine.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.live.R;
import com.android.live.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageShowAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, so changes the caller makes to it show on the next refresh;
     * getCount and getView read it directly.
     */
    private List<String> mImagePaths;
    private int type = 0;
    public ImageShowAdapter(Context context, List<String> mImagePaths, int type){
        this.type = type;
        this.mContext = context;
        this.mImagePaths = mImagePaths;
    }

    public PicDeleteInterface getmPicDeleteInterface() {
        return mPicDeleteInterface;
    }

    public void setmPicDeleteInterface(PicDeleteInterface mPicDeleteInterface) {
        this.mPicDeleteInterface = mPicDeleteInterface;
    }

    private PicDeleteInterface mPicDeleteInterface;

    public interface PicDeleteInterface{
        void delPic(int position);
    }

    @Override
    public int getCount() {
        return mImagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return mImagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // The tag map holds "index" (the position) and "boolean", which is true only for an empty
        // path, so code holding the cell view can tell the add slot from a real image.
        Map<String, Object> map = new HashMap<>();
        map.put("index", i);
       // A new view is inflated on every call and the recycled convertView is discarded, so no
       // stale state carries over between positions.
       convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_evaluate_image,null);
        ImageView imageView = convertView.findViewById(R.id.ivGridViewItem);
        ImageView deleteView = convertView.findViewById(R.id.ivDelete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped when no delete callback is set; i is final, so the callback
                // receives this cell's own index.
                if(mPicDeleteInterface != null)
                    mPicDeleteInterface.delPic(i);
            }
        });
        imageView.setEnabled(false) ;
        String imagePath = mImagePaths.get(i);
        // A null or empty path marks the add-picture slot, which gets the placeholder icon instead
        // of a load and has no delete button.
        if(!StringUtils.isEmpty(imagePath)){
            Picasso.with(mContext).load(imagePath).into(imageView);
            map.put("boolean", false);
            deleteView.setVisibility(View.VISIBLE);
        }else{
            deleteView.setVisibility(View.GONE);
            if(type == 0){
                imageView.setImageResource(R.mipmap.comment_addpic_icon);
            }else{
                imageView.setImageResource(R.mipmap.comment_addpic_icon);
            }
            map.put("boolean", true);
        }
        convertView.setTag(map);
        return convertView;
    }
}
