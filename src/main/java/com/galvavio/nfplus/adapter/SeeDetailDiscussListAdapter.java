/*
 * Shows Comment objects as discussion rows with user name, created time as stored, praise count
 * and content. getCount and getItem tolerate a null list, reporting no rows and null items.
 * getView inflates into the parent's layout params without attaching, caches child views in a
 * ViewHolder on the row tag, and rebinds the texts from the comment at that position on every
 * call.
 */
package com.galvavio.nfplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.bean.Comment;

import java.util.ArrayList;

public class SeeDetailDiscussListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; only getCount and getItem guard against it, and getView is reached only when
     * getCount reports rows.
     */
    private ArrayList<Comment> mDataList;
    public SeeDetailDiscussListAdapter(Context ctx, ArrayList<Comment> list) {
        mContext = ctx;
        mDataList = list;
    }
    
    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mDataList == null ? null : mDataList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Uses the position as the id, so ids shift when the list changes.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated again rather than cast, so getTag below always
        // yields a ViewHolder.
        if (view == null || view.getTag() == null) {
            // Passing parent with false takes the parent's layout params while leaving attachment
            // to the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.see_list_item_detail__discuss_fragment__list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.vName = (TextView) view.findViewById(R.id.see_list_item_detail__discuss_fragment__list_item_name);
            holder.vTime = (TextView) view
                    .findViewById(R.id.see_list_item_detail__discuss_fragment__list_item_comment_time);
            holder.vLike = (TextView) view
                    .findViewById(R.id.see_list_item_detail__discuss_fragment__list_item_comment_like);
            holder.vHead = (ImageView) view.findViewById(R.id.see_list_item_detail__discuss_fragment__list_item_head);
            holder.vContent = (TextView) view
                    .findViewById(R.id.see_list_item_detail__discuss_fragment__list_item_comment_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.vName.setText(mDataList.get(pos).getUserName());
        // The created string is shown unchanged, with no relative-time formatting, and the praise
        // count is turned to text so setText does not treat it as a resource id.
        holder.vTime.setText(mDataList.get(pos).getCreated());
        holder.vLike.setText(mDataList.get(pos).getCountPraise()+"");
        holder.vContent.setText(mDataList.get(pos).getContent());
        return view;
    }

    /**
     * 内部类，用来保存界面视图View
     */
    private class ViewHolder {
        // 用户头像
        ImageView vHead;
        // 用户姓名
        TextView vName;
        // 评论时间
        TextView vTime;
        // 点赞次数
        TextView vLike;
        // 评论内容
        TextView vContent;
    }
}
