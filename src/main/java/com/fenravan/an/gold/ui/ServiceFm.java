/*
 * Builds a services screen with three parts: a one-line ticker that cycles through fixed text
 * lines, five tiles that open web pages or list screens, and an image carousel filled from a
 * server response. initView binds the views, wires the tile clicks and starts the ticker, which
 * keeps rescheduling itself on tickerHandler until onDestroyView drops its pending steps. lazyLoad
 * sends one GET request, and its success callback parses the JSON into image URLs and article
 * links for the carousel. The response handler relies on the views and popup that initView sets
 * up.
 */
package com.fenravan.an.gold.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.api.HttpVolleyRequestInterface;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.bean.ServicesLunBoBean;
import com.fenravan.an.gold.ui.ac.RecActivity;
import com.fenravan.an.gold.ui.view.PhotoPopupWindow;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.web.WebActivitys;

import java.util.ArrayList;
import java.util.List;

public class ServiceFm extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by every caller of newInstance; created on the first call and kept until it is
     * destroyed.
     */
    private static ServiceFm fragment;
    /**
     * The five tiles share one click listener, this fragment, and onClick tells them apart by view
     * id.
     */
    private RelativeLayout rela_zhibo = null;
    private RelativeLayout rela_caijing = null;
    private RelativeLayout rela_hangye = null;
    private RelativeLayout rela_zixun = null;
    private RelativeLayout rela_qihuo = null;
    private TextView caopan_text = null;
    /**
     * Created in initView and dismissed when the carousel data arrives.
     */
    private PhotoPopupWindow photoPopupWindow = null;
    private RollPagerView rollPagerView = null;
    /**
     * Fixed display order for the ticker; showTicker reads it by pos, and an empty array would
     * leave the ticker blank and unscheduled.
     */
    private String[] tickerLines = {"德国9月ZEW经济景气指数 -10.6", "德国9月ZEW经济现况指数  76", "欧元区9月ZEW经济景气指数  -7.2", "欧元区第二季度季调后就业人数(季率)  0.4%", "【行情】隔夜shibor报2.5910%，上涨9.70个基点；7天shibor报2.6730%，上涨4.0个基点；3个月shibor报2.8510%，上涨0.60个基点。", "日本财务大臣麻生太郎：在全面了解近期灾害造成的损失后，将考虑增加额外预算", "德国地学研究中心GFZ：智利中部发生6.0级地震。", "穆迪：阿里巴巴董事局主席接替计划不会影响公司信贷质量", "【上市公司增持回购股票金额比上年大幅增加】据Wind统计，截至11日，今年以来已有482家上市公司实施回购，累计回购655次，回购总规模239.75亿元，比上年均大幅增加。上年全年，A股上市公司共发生回购565次，累计回购规模为91.99亿元，回购股票数量19.9亿股。（新华社）"};
    /**
     * Index into tickerLines of the ticker line now shown; showTicker keeps it within
     * 0..tickerLines.length-1.
     */
    int pos = 0;
    /**
     * Runs the ticker's delayed steps; its pending steps are dropped when the view goes.
     */
    private final Handler tickerHandler = new Handler();

    //单例
    public static synchronized ServiceFm newInstance() {
        // Lazily creates the shared instance; synchronized keeps two threads from each creating
        // one.
        if (fragment == null) {
            fragment = new ServiceFm();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false so the host, not the inflater, adds this view to the container.
        return inflater.inflate(R.layout.fragment_services_layout, container, false);
    }

    @Override
    protected void initView(View mContentView) {
        caopan_text = mContentView.findViewById(R.id.caopan_text);
        // Guards index 0 so an empty tickerLines array cannot throw here.
        if (tickerLines.length > 0) {
            caopan_text.setText(tickerLines[0]);
        }
        caopan_text.setSelected(true);
        rela_zhibo = mContentView.findViewById(R.id.rela_zhibo);
        rela_caijing = mContentView.findViewById(R.id.rela_caijing);
        rela_hangye = mContentView.findViewById(R.id.rela_hangye);
        rela_zixun = mContentView.findViewById(R.id.rela_zixun);
        rela_qihuo = mContentView.findViewById(R.id.rela_qihuo);
        photoPopupWindow = new PhotoPopupWindow(getActivity());
        rollPagerView = mContentView.findViewById(R.id.ultra_viewpager);
        rela_zhibo.setOnClickListener(this);
        rela_caijing.setOnClickListener(this);
        rela_hangye.setOnClickListener(this);
        rela_zixun.setOnClickListener(this);
        rela_qihuo.setOnClickListener(this);
        // Resets to the first line so a recreated view starts the ticker from the top instead of
        // where the old view stopped.
        pos = 0;
        showTicker();
    }


    /**
     * Shows tickerLines[pos], then reschedules itself 10000 ms later with pos advanced. With 9
     * lines, pos runs 0..8, then back to 0, repeating for as long as the posts keep firing.
     */
    void showTicker() {
        if (tickerLines.length > 0) {
            caopan_text.setText(tickerLines[pos]);
            caopan_text.setSelected(true);
            // The handler was created on the main thread, so the delayed setText runs there.
            tickerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pos++;
                    if (pos > tickerLines.length - 1) {
                        pos = 0;
                    }
                    showTicker();

                }
            }, 10000);
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches the carousel data.
        getListData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts the ticker again.
        tickerHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rela_zhibo:
                // Each WebActivitys tile passes the page address as "baseUrl" and the bar title as
                // "titleString".
                getActivity().startActivity(new Intent(getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",
                        "http://www.rc6869.com/Home/index/news/device/app.html")
                        .putExtra("titleString", "实时直播"));
                break;
            case R.id.rela_caijing:
                getActivity().startActivity(new Intent(getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",
                        "https://m.hx9999.com/calendar?from=app")
                        .putExtra("titleString", "财经日历"));
                break;
            case R.id.rela_hangye:
                // Started from the application context rather than the activity, which Android
                // only allows with FLAG_ACTIVITY_NEW_TASK set; "baseStute" is "1" here and "2" for
                // the next tile.
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), RecActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseStute", "1")
                        .putExtra("baseTitle", "行业动态"));
                break;
            case R.id.rela_zixun:
                MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), RecActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseStute", "2")
                        .putExtra("baseTitle", "资讯分析"));
                break;
            case R.id.rela_qihuo:
                getActivity().startActivity(new Intent(getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("baseUrl",
                        "http://m.yixintouzi.com//asset/school/qhjrsz/index.htm")
                        .putExtra("titleString", "期货策略"));
                break;
        }
    }


    /**
     * 获取数据
     */
    private void getListData() {
        // GET with tag "service_lunbo" and no parameters; the anonymous callback receives the body
        // as a string.
        MyApplication.getHttpVolleyRequest().HttpVolleyRequest(Request.Method.GET,
                getActivity(),
                "http://203.0.113.10/index.php/Home/interface3/ths_turns_img",
                "service_lunbo", null, new HttpVolleyRequestInterface() {
                    @Override
                    public void onSuccess(String data_zixun) {
                        if (photoPopupWindow != null) {
                            photoPopupWindow.dismiss();//取消
                        }
                        try {
                            // The body goes through decodeUnicode before Gson parses it.
                            String de = MyApplication.getHttpVolleyRequest().decodeUnicode(data_zixun);
                            Gson gson = new Gson();
                            ServicesLunBoBean lunBoBean = gson.fromJson(de, ServicesLunBoBean.class);
                            // Only code 200 touches the carousel; any other code leaves it as it
                            // was.
                            if (lunBoBean.getCode() == 200) {
                                // Final so the click listener below can capture it; page i of the
                                // carousel shows data[i], so position indexes both lists alike.
                                final List<ServicesLunBoBean.DataBean> data = lunBoBean.getData();
                                List<String> strings = new ArrayList<>();
                                // A null data list throws here and is caught below, leaving the
                                // carousel unchanged.
                                for (int i = 0; i < data.size(); i++) {
                                    strings.add(data.get(i).getImg());
                                }
                                // The listener is replaced on every successful response, even when
                                // no images came back.
                                rollPagerView.setOnItemClickListener(new OnItemClickListener() {//点击事件
                                    @Override
                                    public void onItemClick(int position) {
                                        // Uri.encode escapes the article address so it travels as
                                        // a single query value, e.g. "&" becomes "%26" and cannot
                                        // split the outer URL.
                                        MyApplication.getContext().startActivity(new Intent(MyApplication.getContext(), WebActivitys.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("baseUrl", "http://203.0.113.10/index.php/Home/interface3/ths_acticle?url=" +
                                                        Uri.encode(data.get(position).getUrl()))
                                                .putExtra("titleString", "资讯文章"));
                                    }
                                });


                                LogUtil.d("===========" + strings.size());
                                // An empty list keeps whatever adapter the carousel already had
                                // instead of installing an empty one.
                                if (strings.size() > 0) {
                                    rollPagerView.setAdapter(new TestNomalAdapter(strings));
                                }

                            }
                        } catch (Error | RuntimeException e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
    }


    @Override
    protected void initListener() {

    }

    /**
     * Supplies one page per image URL; getCount is the list size.
     */
    private class TestNomalAdapter extends StaticPagerAdapter {
        List<String> strings = null;

        public TestNomalAdapter(List<String> strings) {
            this.strings = strings;
        }

        @Override
        public View getView(ViewGroup container, int position) {

            // A new ImageView is built for each page rather than reused.
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is given the application context, so the load follows the app's lifecycle
            // rather than this fragment's.
            Glide.with(MyApplication.getContext()).load(strings.get(position)).into(view);
            // MATCH_PARENT on both axes makes each image fill its page, and CENTER_CROP trims
            // whatever overflows.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;

        }

        @Override
        public int getCount() {
            return strings.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
    }
}
