/*
 * Shows HomeListData items in news_list_item rows: text goes into two TextViews, the image is
 * loaded with Glide, and a click on the row container starts WebActivitys. The extras "baseUrl"
 * and "titleString" carry a page address and a heading built from the item's stute and url. Each
 * bind either sets or clears every view and the listener, so a reused row carries nothing over
 * from its earlier item.
 */
package com.fenravan.an.gold.mutil;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.web.WebActivitys;

import me.drakeet.multitype.ItemViewBinder;

public class HomeListDataBind extends ItemViewBinder<HomeListData, HomeListDataBind.ViewHodler> {

    public HomeListDataBind() {
    }

    @NonNull
    @Override
    protected ViewHodler onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        View view = inflater.inflate(R.layout.news_list_item, viewGroup, false);
        return new ViewHodler(view);
    }

    /**
     * Each field is applied when non-null; a null field clears what the recycled row showed
     * before.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHodler viewHodler, @NonNull final HomeListData homeDdataItem) {

        if (homeDdataItem.title != null) {
            viewHodler.title.setText(homeDdataItem.title);
        } else {
            viewHodler.title.setText(null);
        }

        if (homeDdataItem.times != null) {
            viewHodler.times.setText(homeDdataItem.times);
        } else {
            viewHodler.times.setText(null);
        }

        if (homeDdataItem.images != null) {
            // Loading through the application context means the request is not tied to an
            // activity's lifecycle.
            Glide.with(MyApplication.getContext()).load(homeDdataItem.images).into(viewHodler.images);
        } else {
            Glide.clear(viewHodler.images);
        }

        // Rows whose url is null get no click listener.
        if (homeDdataItem.url != null) {
            // The listener captures the item given to this bind; a later bind replaces it, so a
            // reused row always opens its current item.
            viewHodler.lines.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //"0"要闻,"1"贵金属,"2"黄金,"3"白银,"4"行业动态
                    switch (homeDdataItem.stute) {

                        // Case "0" sends url as the id query parameter, unencoded.
                        case "0":
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context rather than from an activity; the same holds for
                        // every case.
                        MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl"," http://203.0.113.10/index.php?c=Interface&a=news&id="+homeDdataItem.url).putExtra("titleString","要闻"));
                            break;
                        case "1":
                            // Cases 1 and 2 pass url as an encoded query value, cases 3 and 4 as
                            // a path segment.
                            MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface2/cngold_hj_acticle?url=" + Uri.encode(homeDdataItem.url)).putExtra("titleString", "贵金属"));
                            break;
                        case "2":
                            MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface2/sina_hj_acticle?url=" + Uri.encode(homeDdataItem.url)).putExtra("titleString", "黄金"));
                            break;
                        case "3":
                            // Cases "3" and "4" build the same address and differ only in the
                            // title; a stute outside "0" to "4" matches no case and the click
                            // starts nothing.
                            MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface2/silver_acticle/" + homeDdataItem.url).putExtra("titleString", "白银"));
                            break;
                        case "4":
                            MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface2/silver_acticle/" + homeDdataItem.url).putExtra("titleString", "行业动态"));

                            break;

                    }
                }
            });
        } else {
            // Removing the listener stops a reused row from still opening the item it showed
            // before.
            viewHodler.lines.setOnClickListener(null);
        }
    }

    /**
     * Looks up the row's four views once, when the holder is created, so each bind only sets
     * values.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        private TextView title, times;
        private ImageView images;
        private LinearLayout lines;

        public ViewHodler(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_text_title);
            times = itemView.findViewById(R.id.news_text_time);
            images = itemView.findViewById(R.id.news_image);
            lines = itemView.findViewById(R.id.lines);
        }
    }
}
