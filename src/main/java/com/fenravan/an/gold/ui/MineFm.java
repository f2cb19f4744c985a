/*
 * Account tab fragment that reflects the login flag and display mode kept in MyApplication's
 * shared preferences, and manages the user's avatar. initView binds the views and the mode switch,
 * while onResume, lazyLoad and the logout dialog's listener each re-read the login flag and show
 * either the login and register links or the logout row. The first three list rows open their
 * pages only when logged in and otherwise open the login screen. The avatar is picked through
 * ImagePicker, then saved and read back through the shared DBOperate, and activity and permission
 * results are forwarded to the picker so its callback runs.
 */
package com.fenravan.an.gold.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.fenravan.an.gold.MyApplication;
import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.ui.ac.FengxianActivity;
import com.fenravan.an.gold.ui.ac.Login_Or_RegisterActivity;
import com.fenravan.an.gold.ui.ac.SystemSmsActivity;
import com.fenravan.an.gold.utils.ImageUtils;
import com.fenravan.an.gold.utils.LogUtil;
import com.fenravan.an.gold.utils.SystemUtil;
import com.fenravan.an.gold.utils.ToastUtil;
import com.fenravan.an.gold.web.WebActivitys;

public class MineFm extends BaseFragment implements View.OnClickListener {
    private RelativeLayout re_1 = null, re_2 = null, re_3 = null, re_4 = null, re_5 = null;
    /**
     * Cached login flag; onClick decides on this copy, which is refreshed in initView, onResume,
     * lazyLoad and after logout rather than read from preferences on each click.
     */
    private boolean user_islogin = false;
    private TextView user_login = null, user_register = null, user_names = null;
    private ImageView image_user_pic = null;

    /**
     * Shown name; only the logout listener sets it back to this text, so a logged-out refresh
     * keeps whatever it last held.
     */
    private String UserName = "未登录";
    private static MineFm fragment;
    private Switch switch_stute = null;

    /**
     * One shared instance for all callers until it is destroyed. Synchronized so concurrent first
     * calls create only one.
     */
    public static synchronized MineFm newInstance() {
        if (fragment == null) {
            fragment = new MineFm();
        }

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_layout, container, false);
    }

    @Override
    protected void initView(View view) {

        user_islogin = MyApplication.getSpUtils().getBoolean("user_is_login", false);
        user_login = view.findViewById(R.id.user_login);
        user_register = view.findViewById(R.id.user_register);
        user_names = view.findViewById(R.id.user_names);
        image_user_pic=view.findViewById(R.id.image_user_pic);
        re_1 = view.findViewById(R.id.re_1);
        re_2 = view.findViewById(R.id.re_2);
        re_3 = view.findViewById(R.id.re_3);
        re_4 = view.findViewById(R.id.re_4);
        re_5 = view.findViewById(R.id.re_5);
        user_login = view.findViewById(R.id.user_login);
        user_register = view.findViewById(R.id.user_register);

        switch_stute = view.findViewById(R.id.switch_stute);

        re_1.setOnClickListener(this);
        re_2.setOnClickListener(this);
        re_3.setOnClickListener(this);
        re_4.setOnClickListener(this);
        re_5.setOnClickListener(this);

        user_login.setOnClickListener(this);
        user_register.setOnClickListener(this);


        image_user_pic.setOnClickListener(this);


        // Mode 1, which is also the default when unset, shows the switch off, and any other stored
        // value shows it on. The state is restored before the listener is attached, so this step
        // writes nothing and sends no broadcast.
        if (MyApplication.getSpUtils().getInt("mode", 1) == 1) {
            switch_stute.setChecked(false);
        } else {
            switch_stute.setChecked(true);
        }

        switch_stute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores mode 2 and unchecked stores mode 1, and each is followed by a
                // broadcast so receivers can pick up the new mode.
                if (buttonView.getId() == R.id.switch_stute) {
                    if (isChecked) {
                        LogUtil.d("-----1---------" + isChecked);
                        MyApplication.getSpUtils().putInt("mode", 2);

                        sendBroadcastModeChange();

                    } else {
                        LogUtil.d("-----2---------" + isChecked);
                        MyApplication.getSpUtils().putInt("mode", 1);

                        sendBroadcastModeChange();
                    }


                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("-----------由执行啦");
        // Reloads the avatar from the database every time the fragment resumes, so the view
        // matches what is stored.
        readImage();
        // The listener is attached by now, and setChecked fires it only when the state flips,
        // which rewrites the same mode and sends the broadcast again.
        if (MyApplication.getSpUtils().getInt("mode", 1) == 1) {
            switch_stute.setChecked(false);
        } else {
            switch_stute.setChecked(true);
        }

        user_islogin = MyApplication.getSpUtils().getBoolean("user_is_login", false);

        if (user_islogin) {
            re_5.setVisibility(View.VISIBLE);
            user_login.setVisibility(View.GONE);
            user_register.setVisibility(View.GONE);
            // Passes the stored user_phone, itself defaulting to empty, as the fallback for
            // user_name.
            UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils().getString("user_phone", ""));
        } else {
            user_login.setVisibility(View.VISIBLE);
            user_register.setVisibility(View.VISIBLE);
            re_5.setVisibility(View.GONE);
        }

        user_names.setText(UserName);

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void lazyLoad() {
        // Repeats the login-state refresh from onResume; the same branch also runs after logout,
        // so a change to it has to be made in all three places.
        user_islogin = MyApplication.getSpUtils().getBoolean("user_is_login", false);
        if (user_islogin) {
            re_5.setVisibility(View.VISIBLE);
            user_login.setVisibility(View.GONE);
            user_register.setVisibility(View.GONE);
            UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils().getString("user_phone", ""));
        } else {
            user_login.setVisibility(View.VISIBLE);
            user_register.setVisibility(View.VISIBLE);
            re_5.setVisibility(View.GONE);
        }

        user_names.setText(UserName);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_1://小白必看

                // Each of the first three rows opens its page only when logged in; otherwise it
                // opens the login screen with stute 0, the same extra the login link sends.
                if (user_islogin) {
                    this.getActivity().startActivity(new Intent(getContext(), WebActivitys.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("baseUrl","http://lessons.example/Mobile/app/LessonList").putExtra("titleString","新手必看"));
                } else {
                    startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("stute", 0));
                }
                break;
            case R.id.re_2://风险告知

                if (user_islogin) {
                    startActivity(new Intent(getContext(), FengxianActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("stute", 0));
                }
                break;
            case R.id.re_3://系统消息

                if (user_islogin) {
                    startActivity(new Intent(getContext(), SystemSmsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("stute", 0));
                }
                break;
            case R.id.re_4://版本升级
                // Shows the installed version name from SystemUtil in a toast; no remote check is
                // made here.
                String version=SystemUtil.getVerName(getContext());
                ToastUtil.showShort(getContext(),"最新版："+version);

                break;
            case R.id.re_5://退出用户
                // Logout confirmation; both buttons go to the shared listener, which acts only on
                // the positive one.
                AlertDialog alertDialog1 = new AlertDialog.Builder(getContext())
                        .create();
                alertDialog1.setTitle("系统提示");
                alertDialog1.setMessage("确定要退出用户吗？");

                alertDialog1.setButton("确定", listener);
                alertDialog1.setButton2("取消", listener);
                alertDialog1.show();
                break;
            case R.id.user_login://登录

                startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("stute", 0));
                break;
            case R.id.user_register://注册

                // Register passes stute 1, where every login path passes 0.
                startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("stute", 1));
                break;
            case R.id.image_user_pic://选取用户图像

                // Logged-in users choose a new avatar; others are sent to the login screen first.
                if (user_islogin){
                    setUserImages();
                }else {
                    startActivity(new Intent(getContext(), Login_Or_RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("stute", 0));
                }


                break;
        }
    }

    /**
     * 发送模式转换广播
     */
    public void sendBroadcastModeChange() {
        // The intent carries only an action, with no extras or target package, so it reaches
        // receivers by action alone.
        Intent intent = new Intent();
        intent.setAction("com.fenravan.an.futures.HUANFU");
        getActivity().sendBroadcast(intent);
    }

    private void setUserImages(){
        // Two-item chooser: index 0 opens the gallery and index 1 the camera. A fresh callback is
        // built for each choice, and only the crop result is used.
        new AlertDialog.Builder(getActivity()).setTitle("设置头像")
                .setItems(new String[]{"从相册中选取图片", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ImagePicker.Callback callback = new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {

                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                // The view is set from the cropped URI, while the decoded bitmap
                                // goes to storage; saving recycles it, so btmps must not be used
                                // after saveImage.
                                image_user_pic.setImageURI(imageUri);
                                LogUtil.d("------url--" + imageUri.toString());
                                Bitmap btmps = ImageUtils.getBitMBitmap(imageUri.toString());

                                saveImage(btmps);

                            }
                        };
                        if (which == 0) {
                            imagePicker.startGallery(MineFm.this, callback);
                        } else {
                            imagePicker.startCamera(MineFm.this, callback);
                        }
                    }
                }).show().getWindow().setGravity(Gravity.CENTER);
    }
    /**
     * Kept for the fragment's whole life, because the picker completes through this same instance
     * when onActivityResult and onRequestPermissionsResult forward to it.
     */
    private ImagePicker imagePicker = new ImagePicker();
    /**
     * A null array means there is no stored row, and the default picture is then set as the
     * background; a stored blob is decoded and set as the image.
     */
    private void readImage(){
        byte[] btmps=MyApplication.getDbOperate().readImage();
        if (btmps != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(btmps, 0, btmps.length);
            image_user_pic.setImageBitmap(bitmap);

        } else {
            image_user_pic.setBackgroundResource(R.mipmap.ic_user_dengl);
        }
    }

    private void saveImage(Bitmap btmps){
        MyApplication.getDbOperate().saveImage(btmps);
    }
    /**
     * Deletes the stored avatar, then shows the default picture cropped to a centred square and
     * drawn as a circle.
     */
    public  void removeImage(){
        MyApplication.getDbOperate().removeImage();

        Bitmap mBitmap=BitmapFactory.decodeResource(getActivity().getResources(),R.mipmap.ic_user_dengl);
        Bitmap target=null;
//将位图裁剪成正方形
        if (mBitmap.getWidth() >= mBitmap.getHeight()) {
            target = Bitmap.createBitmap(mBitmap, mBitmap.getWidth() / 2 - mBitmap.getHeight() / 2,
                    0, mBitmap.getHeight(), mBitmap.getHeight());
        } else {
            target =  Bitmap.createBitmap(mBitmap, 0, mBitmap.getHeight() / 2 - mBitmap.getWidth() / 2,
                    mBitmap.getWidth(), mBitmap.getWidth());
        }
        RoundedBitmapDrawable drawable= RoundedBitmapDrawableFactory.create(getResources(),target);
        // A radius of half the side turns the square into a circle, e.g. 40 for an 80-pixel side.
        drawable.setCornerRadius(target.getWidth()/2);
        drawable.setAntiAlias(true);
        image_user_pic.setImageDrawable(drawable);
    }

    /**
     * Shared by both logout-dialog buttons; the negative button and any other button do nothing
     * here, and the dialog closes on its own.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出登录
                    UserName = "未登录";

                    // Clears the login flag and the stored phone, name, password and message list;
                    // the flag is then re-read so user_islogin follows what was written.
                    MyApplication.getSpUtils().putBoolean("user_is_login", false);
                    MyApplication.getSpUtils().putString("user_phone", null);
                    MyApplication.getSpUtils().putString("user_name", null);
                    MyApplication.getSpUtils().putString("user_pass", null);
                    MyApplication.getSpUtils().putString("messgeList", null);

                    user_islogin = MyApplication.getSpUtils().getBoolean("user_is_login", false);
                    // removeImage deletes the avatar row, so the next readImage finds none.
                    removeImage();
                    if (user_islogin) {
                        re_5.setVisibility(View.VISIBLE);
                        user_login.setVisibility(View.GONE);
                        user_register.setVisibility(View.GONE);
                        UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils().getString("user_phone", ""));
                    } else {
                        user_login.setVisibility(View.VISIBLE);
                        user_register.setVisibility(View.VISIBLE);
                        re_5.setVisibility(View.GONE);
                    }

                    user_names.setText(UserName);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框


                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets ImagePicker finish the gallery or camera flow and invoke the callback
        // built in setUserImages.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
    }
}
