/*
 * Shows JieShuoBean.DataBean.ListBean items in jieshuo_view_item rows. Each non-empty field is
 * written to its TextView: the name with a fixed prefix, and the time followed by a weekday from
 * TimeUtils. A non-empty url adds a click on rel_on that starts WebActivitys with the analysis
 * address and a fixed title. Empty or null fields leave the matching view and the listener as they
 * were.
 */
package com.fenravan.an.gold.mutil;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.bean.JieShuoBean;
import com.fenravan.an.gold.utils.TimeUtils;
import com.fenravan.an.gold.web.WebActivitys;

import me.drakeet.multitype.ItemViewBinder;

public class ListBeanDataBind extends ItemViewBinder<JieShuoBean.DataBean.ListBean, ListBeanDataBind.ViewHodler> {

    public ListBeanDataBind() {
    }

    @NonNull
    @Override
    protected ViewHodler onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.jieshuo_view_item, viewGroup, false);
        return new ViewHodler(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHodler viewHodler, @NonNull final JieShuoBean.DataBean.ListBean item) {

        if (!TextUtils.isEmpty(item.getName())) {
            viewHodler.jieshuo_name.setText("特约分析师  --  " + item.getName());
        }
        if (!TextUtils.isEmpty(item.getTime())) {
            // Only the first ten characters of the time go to TimeUtils.getWeek; a non-empty time
            // shorter than ten characters throws StringIndexOutOfBoundsException.
            viewHodler.jieshuo_time.setText(item.getTime() + " " + TimeUtils.getWeek(item.getTime().substring(0,10)));
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            viewHodler.jieshuo_title.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getUrl())) {

            viewHodler.rel_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is appended as is, and FLAG_ACTIVITY_NEW_TASK is needed because the
                    // start goes through the application context.
                    MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface/analysis_title?url=" + item.getUrl()).putExtra("titleString", "文章详细"));
                }
            });
        }
    }

    /**
     * Finds the three text views and the clickable container once, when the row is created.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        private TextView jieshuo_title, jieshuo_time, jieshuo_name;
        private RelativeLayout rel_on;


        public ViewHodler(View itemView) {
            super(itemView);
            jieshuo_title = itemView.findViewById(R.id.jieshuo_title);
            jieshuo_time = itemView.findViewById(R.id.jieshuo_time);
            jieshuo_name = itemView.findViewById(R.id.jieshuo_name);
            rel_on = itemView.findViewById(R.id.rel_on);
        }
    }
}
