/*
 * Binds news entries to rows of a list adapter. Each row shows the title, the publish time and an
 * image loaded by Glide. A tap on the row opens WebActivitys with a news URL built from the
 * entry's id. Rows are recycled through a ViewHolder kept in the view's tag, so each bind must
 * overwrite every field the previous entry set.
 */
package com.fenravan.an.gold.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.bean.HomeListYaoWenBean;
import com.fenravan.an.gold.web.WebActivitys;

import java.util.List;

public class ListBaseAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes made by the caller show up on the next getView after the list
     * is notified.
     */
    private List<HomeListYaoWenBean.DataBean.ListBean> mList;
    private LayoutInflater mInflater;
    public ListBaseAdapter(Context context,List<HomeListYaoWenBean.DataBean.ListBean> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in the tag. A recycled row
        // reads them back, which avoids a lookup on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.news_list_item, null);
            holder.title = convertView.findViewById(R.id.news_text_title);
            holder.times = convertView.findViewById(R.id.news_text_time);
            holder.images = convertView.findViewById(R.id.news_image);
            holder.lines = convertView.findViewById(R.id.lines);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeListYaoWenBean.DataBean.ListBean dataBean = mList.get(position);
        // Null fields clear a recycled row's previous text or image.
        if (dataBean.getNewsTitle() != null) {
            holder.title.setText(dataBean.getNewsTitle());
        } else {
            holder.title.setText(null);
        }
        if (dataBean.getPublishTime() != null) {
            holder.times.setText(dataBean.getPublishTime());
        } else {
            holder.times.setText(null);
        }
        if (dataBean.getImage() != null) {
            // Loads with the application context, so the request is not tied to an activity's
            // lifecycle.
            Glide.with(MyApplication.getContext()).load(dataBean.getImage()).into(holder.images);
        } else {
            // Cancels any load still pending for this view and clears it, so a recycled row does
            // not keep the previous entry's picture.
            Glide.clear(holder.images);
        }
        // String.valueOf never returns an empty string (a null object gives "null"), so every row
        // gets the listener.
        final String id = String.valueOf(dataBean.getId());
        if (!TextUtils.isEmpty(id)) {
            //跳转页面
            holder.lines.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context, not an activity. The id is appended to the URL, so id
                    // 42 ends in "&id=42".
                    MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("baseUrl", " http://203.0.113.10/index.php?c=Interface&a=news&id=" + id)
                            .putExtra("titleString", "要闻"));
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private TextView times;
        private ImageView images;
        private LinearLayout lines;
    }
}
