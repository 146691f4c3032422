/*
 * Shows the user's "my" page inside a host home fragment, borrowing that fragment's header, title
 * bar and footer views, and switching between a list view and an account view according to a login
 * state read from preferences. Rows open other fragments by swapping them into the shared content
 * container R.id.fl_homepage_content, and some rows require the static LOGIN_TYPE that setData
 * maintains. A version row sends the installed version code through AboutBiz together with this
 * fragment's handler. The handler shows the reply and, on confirm, downloads an APK with progress
 * in notification 0, checks its package name and signatures, then broadcasts an install request.
 * onCreateView must bind the borrowed views before setData or any listener touches them.
 */
package com.dradatro.usedcar.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.AboutBiz;
import com.dradatro.usedcar.entity.StatusEntity;
import com.dradatro.usedcar.util.NetSpeed;
import com.dradatro.usedcar.util.NoDoubleClickListener;
import com.dradatro.usedcar.util.PreferenceUtil;
import com.dradatro.usedcar.view.CircleImageView;
import com.dradatro.usedcar.view.CustomAlertDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 我的页面
 *
 */
public class AboutFragment extends Fragment {


    /**
     * rl_top and the views below that come from the host fragment are shared with it, so
     * visibility changes here also change what the home page shows.
     */
    private RelativeLayout rl_clean, rl_about, rl_feedback, rl_top;//我的页面头布局
    private TextView tv_login,tv,home_page_title;
    private RelativeLayout rl_pg_apply,rl_modify;
    private RelativeLayout rl_banben;
    private HomePageFragment homepage;
    /**
     * 0 means a stored admin_id was found and 1 means none; setData writes it and the click
     * handlers branch on it. Being static, it outlives this fragment instance.
     */
    public static int LOGIN_TYPE;
    private TextView tv_page_title,tv_city;
    private ImageView back,iv_location;
    private View line1, line2;
    /**
     * Static, filled by getVersionCode; versionCode is the decimal string sent with the version
     * check.
     */
    private static String versionCode, versionName;
    /**
     * Download address taken from the last StatusEntity the handler received; downLoadApk reads
     * it.
     */
    private String url;
    private CircleImageView iv_photo;
    private Button quit;
    /**
     * Created in showUpdateNotify at download start and reused by onLoading and onSuccess to
     * update the same notification.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager manager;
    /**
     * Created on the thread that runs onCreateView, so handleMessage runs on that thread's looper
     * (the main thread for a fragment).
     */
    private Handler handler;
    /**
     * Host activity cast once; every listener and the download callback use it for preferences,
     * toasts and services.
     */
    private MenuActivity context;
    /**
     * Set from the NetSpeed receive-byte counter when a download starts.
     */
    private long preRxBytes = 0;
    private NetSpeed netSpeed;
    private LinearLayout dibu;
    private RelativeLayout rl_title;
    /**
     * Order matters: setView binds the borrowed and own views first, because setData and
     * setListener dereference them, and manager must be set before a download can notify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FRAGMENT_TAG is set to 0 here and by back(), and to 5 when the account view opens.
        CarApplication.FRAGMENT_TAG = 0;
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        new PreferenceUtil(getActivity());
        context = (MenuActivity) getActivity();
        // Throws if the host fragment tagged "homepagefragment" is missing or has no view yet.
        setView(view);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Called only for its side effect of filling the static versionCode read by the version
        // row.
        getVersionCode(getActivity());
        // The handler is built once here; the version row passes it to AboutBiz on each click.
        setHandler();
        setData();
        setListener();
        return view;
    }

    /**
     * Returns from the account view to the list view, the tab's first page again (FRAGMENT_TAG 0).
     */
    public void back() {
        CarApplication.FRAGMENT_TAG = 0;
        // setData resets the shared header and reloads the login state before the list rows are
        // shown again.
        setData();
        rl_about.setVisibility(View.VISIBLE);
        rl_clean.setVisibility(View.VISIBLE);
        rl_pg_apply.setVisibility(View.VISIBLE);
        rl_feedback.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        quit.setVisibility(View.GONE);
        rl_modify.setVisibility(View.GONE);

    }

    /**
     * 更新消息拿到
     */
    private void setHandler() {
        // 消息
        handler = new Handler() {

            // Holds the entity of the most recent message.
            private StatusEntity entity;

            @Override
            public void handleMessage(Message msg) {
                // A reply that comes after this page has gone is dropped.
                if (!isAdded())
                    return;
                // arg1 carries the reply status and obj must be a non-null StatusEntity, since it
                // is cast and dereferenced before the switch.
                int status = msg.arg1;
                entity = (StatusEntity) msg.obj;
                // Stored before the switch, so a later download uses the URL of the latest reply
                // whatever its status.
                url = entity.getUrl();

                // Only what == 1 produces a dialog; other values are ignored.
                switch (msg.what) {
                case 1:

                    // Status 0 shows the message alone; both buttons just close the dialog.
                    if (status == 0) {
                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                                getActivity());
                        builder.setMessage(entity.getMessage());
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                });
                        builder.setNegativeButton("取消", null);
                        builder.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(
                                            DialogInterface dialog) {
                                    }
                                }).setCancelable(true);
                        builder.show();
                    } else if (status == 1) {
                        // Status 1 offers the update; only the confirm button starts a download.
                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                                getActivity());
                        builder.setMessage(entity.getMessage());
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        downLoadApk();
                                    }
                                });
                        builder.setNegativeButton("取消", null);
                        builder.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(
                                            DialogInterface dialog) {
                                    }
                                }).setCancelable(true);
                        builder.show();
                    }
                    break;

                default:
                    break;
                }
            }
        };
    }

    /**
     * 下载最新版本apk
     */
    private void downLoadApk() {
        // Target folder on external storage; the file name built below is the same on every run.
        final String target = Environment.getExternalStorageDirectory() + "/exampleapp/";
        File file = new File(target + "exampleapp" + "示例应用" + ".apk");
        // A leftover file from an earlier download is deleted first, so the new download writes to
        // an empty path.
        if (file.exists()) {
            file.delete();
        }
        HttpUtils http = new HttpUtils();
        Log.e("url", url);
        http.download(url, target + "exampleapp" + "示例应用" +".apk",
                true, true, new RequestCallBack<File>() {
                    
                    // Formatter for megabyte figures, rebuilt on every progress callback.
                    private DecimalFormat df;

                    @Override
                    public void onStart() {
                        // onStart must build the notification before onLoading, which calls
                        // builder without a null check.
                        showUpdateNotify();
                        // The NetSpeed instance stored here is what onLoading asks for the speed
                        // figure.
                        netSpeed = NetSpeed.getInstant(context);
                        preRxBytes = netSpeed.getNetworkRxBytes();
                        Log.i("正在链接。。。", "正在链接。。。");
                    }
                    
                    
                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {// 文件总大小total和当前下载大小current
                        Log.i("文件大小", total + "***" + total / 1024.0 + "***"
                                + total / 1024.0 / 1024);
                        Log.i("下载进度：", 100 * current / total + "%");
                        // Integer percent from long division, e.g. current 500000 of total 2000000
                        // gives 100*500000/2000000 = 25.
                        int i = Double.valueOf(100 * current / total)
                                .intValue();
                        df = new DecimalFormat("0.00");
                        // Bar max is 100 to match the percent; the text shows megabytes to two
                        // places, e.g. 1572864 bytes gives 1572864/1024/1024 = 1.50 M.
                        builder.setProgress(100, i, false)
                                .setContentText(
                                        ""
                                                + df.format(current / 1024.0
                                                        / 1024)
                                                + " M"
                                                + " / "
                                                + df.format(total / 1024.0
                                                        / 1024) + " M")
                                .setContentInfo(
                                        netSpeed.getNetSpeed() + " KB/s");
                        // Posting with id 0 again replaces the one progress notification instead
                        // of stacking new ones.
                        manager.notify(0, builder.build());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {// 失败
                        Log.i("error", error.getExceptionCode() + "******"
                                + error);
                        Log.i("msg", msg);
                        Log.i("失败", "失败");
                        // Failure only logs and toasts; the progress notification stays as it was.
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> reinfo) {// 成功
                        // The downloaded file is installed only if it has this app's package name
                        // and the same signing certificates; otherwise it is deleted and
                        // notification 0 removed.
                        if (!isSameSignedPackage(reinfo.result)) {
                            if (reinfo.result != null) {
                                reinfo.result.delete();
                            }
                            manager.cancel(0);
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Progress(0, 0, false) removes the bar so the same notification turns
                        // into a completion notice.
                        builder.setTicker("JyCrm.apk下载完成")
                                .setContentText("下载完成")
                                .setContentTitle("JyCrm V1.1.1 ")
                                .setProgress(0, 0, false).setContentInfo("");
                        manager.notify(0, builder.build());
                        // Install is requested only after the finished notice is posted.
                        installNewAPK(reinfo.result);
                        Log.i("下载完成", "下载完成");
                        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** 检查下载的apk与当前应用包名和签名一致 */
    private boolean isSameSignedPackage(File apk) {
        // A null or missing file fails the check at once.
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Reads the archive's package name and signatures without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Rejects an unparsable archive, a different package name, or an archive with no
        // signatures.
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same count and each Signature equal in order, and
            // Signature equality compares the encoded certificate bytes.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package cannot be found, the archive is rejected.
            return false;
        }
    }

    /** 拿到版本号 和版本名字 */
    public static String getVersionCode(Context context) {
        // Reads this app's own package info; flags 0 suffice because only the version fields are
        // used.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            // The integer code is kept as text, e.g. 12 becomes "12", ready for the request body.
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On lookup failure the statics keep their earlier values, which are null before the first
        // success.
        return versionName;
    }

    /**
     * Wires every row; all navigation goes through the support fragment manager and the content
     * container shared with the host.
     */
    private void setListener() {
        quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out removes each stored user key one by one before the view is rebuilt.
                new PreferenceUtil(context).remove("admin_id");
                new PreferenceUtil(context).remove("admin_name");
                new PreferenceUtil(context).remove("new_brand");
                new PreferenceUtil(context).remove("new_mode");
                new PreferenceUtil(context).remove("new_style");
                new PreferenceUtil(context).remove("tegister_time");
                new PreferenceUtil(context).remove("new_kilometre");
                new PreferenceUtil(context).remove("user_money");
                // Runs after the removals so setData reads the state left by logout.
                setData();
                rl_about.setVisibility(View.VISIBLE);
                rl_clean.setVisibility(View.VISIBLE);
                rl_pg_apply.setVisibility(View.VISIBLE);
                rl_feedback.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                quit.setVisibility(View.GONE);
    		    rl_modify.setVisibility(View.GONE);
    		    // The logged-out state and label are set explicitly after setData, whatever it
    		    // found.
    		    LOGIN_TYPE = 1;
    		    tv_login.setText("登录/注册");
            }
        });
        // Returns to the list view like back(), without changing FRAGMENT_TAG; setContent later
        // replaces this listener.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setData();
                rl_about.setVisibility(View.VISIBLE);
                rl_clean.setVisibility(View.VISIBLE);
                rl_pg_apply.setVisibility(View.VISIBLE);
                rl_feedback.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                quit.setVisibility(View.GONE);
                rl_modify.setVisibility(View.GONE);
            }
        });
        rl_modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	ModifyPwdFragment modifyPwdFragment;
				// An existing instance found by tag is reused instead of creating a second one.
				boolean isExist = getFragmentManager().findFragmentByTag("modifyPwdFragment")==null?false:true;
				modifyPwdFragment = isExist?(ModifyPwdFragment) getFragmentManager().findFragmentByTag("modifyPwdFragment"):new ModifyPwdFragment();
				FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
				// Added over this fragment and this one is only hidden, so this page keeps its
				// state, unlike the other rows, which remove it.
				transaction.add(R.id.fl_homepage_content, modifyPwdFragment, "modifyPwdFragment");
				transaction.hide(AboutFragment.this);
				transaction.commit();
            }

        });
        tv_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged out (1) opens the login page; logged in (0) switches in place to the
                // account view.
                if (LOGIN_TYPE == 1) {
                    LoginFragment loginFragment = new LoginFragment();
                    // 通过Activity获取到替换框架布局的FragmentTransaction
                    FragmentTransaction transaction = context
                            .getSupportFragmentManager().beginTransaction();
                    // 替换布局
                    transaction.replace(R.id.fl_homepage_content,
                            loginFragment, "loginFragment");
                    // Removes this fragment as well as replacing, so returning here builds a new
                    // instance through onCreateView.
                    transaction.remove(AboutFragment.this);
                    // 提交更改
                    transaction.commit();
                } else if (LOGIN_TYPE == 0) {
                    tv_page_title.setText("我的账户");
                    // 5 marks the account view; back() and onCreateView put it back to 0.
                    CarApplication.FRAGMENT_TAG=5;
                    rl_modify.setVisibility(View.VISIBLE);
                    rl_about.setVisibility(View.GONE);
                    rl_clean.setVisibility(View.GONE);
                    rl_pg_apply.setVisibility(View.GONE);
                    rl_feedback.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    // Hides the home header and shows the title bar so the account title set above
                    // is visible.
                    rl_top.setVisibility(View.GONE);
                    rl_title.setVisibility(View.VISIBLE);
                    quit.setVisibility(View.VISIBLE);
                    dibu.setVisibility(View.GONE);
                }

            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Same two outcomes as the login label, tested in the opposite order.
                if (LOGIN_TYPE == 0) {
                    tv_page_title.setText("我的账户");
                    CarApplication.FRAGMENT_TAG=5;
                    rl_modify.setVisibility(View.VISIBLE);
                    rl_about.setVisibility(View.GONE);
                    rl_clean.setVisibility(View.GONE);
                    rl_pg_apply.setVisibility(View.GONE);
                    rl_feedback.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    rl_top.setVisibility(View.GONE);
                    rl_title.setVisibility(View.VISIBLE);
                    quit.setVisibility(View.VISIBLE);
                    dibu.setVisibility(View.GONE);
                } else if (LOGIN_TYPE == 1) {
                    LoginFragment loginFragment = new LoginFragment();
                    // 通过Activity获取到替换框架布局的FragmentTransaction
                    FragmentTransaction transaction = context
                            .getSupportFragmentManager().beginTransaction();
                    // 替换布局
                    transaction.replace(R.id.fl_homepage_content,
                            loginFragment, "loginFragment");
                    transaction.remove(AboutFragment.this);
                    // 提交更改
                    transaction.commit();
                }

            }
        });
        rl_pg_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged in opens the application list; logged out is sent to login first.
                if (LOGIN_TYPE == 0) {
                    MyApplyFragment myApplyFragment = new MyApplyFragment();
                    // 通过Activity获取到替换框架布局的FragmentTransaction
                    FragmentTransaction transaction = context
                            .getSupportFragmentManager().beginTransaction();
                    // 替换布局
                    transaction.replace(R.id.fl_homepage_content,
                            myApplyFragment, "myApplyFragment");
                    transaction.remove(AboutFragment.this);
                    // 提交更改
                    transaction.commit();
                } else if (LOGIN_TYPE == 1) {
                    LoginFragment loginFragment = new LoginFragment();
                    // 通过Activity获取到替换框架布局的FragmentTransaction
                    FragmentTransaction transaction = context
                            .getSupportFragmentManager().beginTransaction();
                    // 替换布局
                    transaction.replace(R.id.fl_homepage_content,
                            loginFragment, "loginFragment");
                    transaction.remove(AboutFragment.this);
                    // 提交更改
                    transaction.commit();
                }

            }
        });

        // Confirm shows a success toast; the cancel button and cancel listener do nothing.
        rl_clean.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
                builder.setMessage("您确认清除缓存吗？");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(context, "清除缓存成功", Toast.LENGTH_LONG).show();
                            }
                        });

                builder.setNegativeButton("取消", null);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).setCancelable(true);
                builder.show();
            }
        });
        // Feedback opens regardless of login state.
        rl_feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                // 通过Activity获取到替换框架布局的FragmentTransaction
                FragmentTransaction transaction = context
                        .getSupportFragmentManager().beginTransaction();
                // 替换布局
                transaction.replace(R.id.fl_homepage_content, feedbackFragment,
                        "feedbackFragment");
                transaction.remove(AboutFragment.this);
                // 提交更改
                transaction.commit();

            }
        });
        rl_banben.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                RequestParams params = new RequestParams();
                // Sends the version code stored by getVersionCode; the reply comes back through
                // the handler as what 1.
                params.addBodyParameter("version", versionCode);
                new AboutBiz().getData(handler, params);
            }
        });
        rl_about.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Replaces the content with the introduction page and drops this fragment.
                IntroductionsFragment introductionsFragment = new IntroductionsFragment();
                // 通过Activity获取到替换框架布局的FragmentTransaction
                FragmentTransaction transaction = context
                        .getSupportFragmentManager().beginTransaction();
                // 替换布局
                transaction.replace(R.id.fl_homepage_content,
                        introductionsFragment, "introductionsFragment");
                transaction.remove(AboutFragment.this);
                // 提交更改
                transaction.commit();

            }
        });
    }
    
    
    /**
     * 显示我的页面
     */
    public void setContent(){
        // Switches to the account view from outside the fragment; the footer is set several times
        // and only the last call, GONE, takes effect.
        dibu.setVisibility(View.GONE);
        rl_top.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
        iv_location.setVisibility(View.INVISIBLE);
        tv_city.setVisibility(View.GONE);
        dibu.setVisibility(View.VISIBLE);
	    rl_about.setVisibility(View.GONE);
        rl_clean.setVisibility(View.GONE);
        rl_pg_apply.setVisibility(View.GONE);
        rl_feedback.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        rl_modify.setVisibility(View.VISIBLE);
        quit.setVisibility(View.VISIBLE);
        tv_page_title.setText("我的账户");
        dibu.setVisibility(View.GONE);
        // Replaces the back listener from setListener with one that also shows the footer again on
        // return.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setData();
                rl_about.setVisibility(View.VISIBLE);
                rl_clean.setVisibility(View.VISIBLE);
                rl_pg_apply.setVisibility(View.VISIBLE);
                rl_feedback.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                quit.setVisibility(View.GONE);
                rl_modify.setVisibility(View.GONE);
                dibu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置values
     */
    private void setData() {
    	// Resets the borrowed header to its home form (top bar shown, title bar hidden, location
    	// and city hidden, footer shown) before the login state is loaded.
    	tv.setVisibility(View.GONE);
    	rl_top.setVisibility(View.VISIBLE);
    	rl_title.setVisibility(View.GONE);
    	home_page_title.setText("我的");
        iv_location.setVisibility(View.INVISIBLE);
        tv_city.setVisibility(View.GONE);
        dibu.setVisibility(View.VISIBLE);
	    rl_modify.setVisibility(View.GONE);
        quit.setVisibility(View.GONE);
        // A non-null admin_id counts as logged in: the stored name is shown with the logged-in
        // avatar; otherwise LOGIN_TYPE becomes 1 with the login label.
        if (new PreferenceUtil(context).getString("admin_id") != null) {
            tv_login.setText(new PreferenceUtil(context).getString("admin_name"));
            LOGIN_TYPE = 0;
            iv_photo.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ico_head_ok));

        } else {
            LOGIN_TYPE = 1;
            tv_login.setText("登录/注册");
            iv_photo.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ico_head_no));
        }
    }

    /**
     * 显示notify
     */
    protected void showUpdateNotify() {
        // A fresh builder per download; max 100 matches the percent computed in onLoading.
        builder = new NotificationCompat.Builder(context);
        builder.setTicker("正在下载示例应用.apk")
                .setContentTitle("示例应用.apk").setSmallIcon(R.drawable.icon)
                .setProgress(100, 0, false);
        manager.notify(0, builder.build());

    }

    /**
     * 安装apk的方法
     */
    private void installNewAPK(File targetFile) {
    	    // 发送广播信息
    		Intent intent = new Intent();
    		// Install is not started here: an intent with this action is broadcast through
    		// MenuActivity's static context for a receiver to handle.
    		intent.setAction("com.dradatro.usedcar.receiver.installapkreceiver");
    		// The file is passed as a java.net.URI under the extra key "fileUrl".
    		intent.putExtra("fileUrl", targetFile.toURI());
    		MenuActivity.context.sendBroadcast(intent);
    }



    
    /**
     * 给成员变量赋值
     */
    private void setView(View view) {
    	// Requires the host fragment tagged "homepagefragment" in this fragment manager with a
    	// view already created; the borrowed header, title and footer views are read from it.
    	homepage = (HomePageFragment) getFragmentManager ().findFragmentByTag("homepagefragment");
    	rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
    	rl_title = (RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
    	tv_page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
    	home_page_title = (TextView) homepage.getView().findViewById(R.id.home_page_title);

        iv_location = (ImageView) homepage.getView().findViewById(R.id.iv_location);
        tv_city = (TextView) homepage.getView().findViewById(R.id.tv_city);
        // Views from here on, except the footer, back button and right-hand text, come from this
        // fragment's own layout.
        rl_clean = (RelativeLayout) view.findViewById(R.id.rl_clean);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_pg_apply = (RelativeLayout) view.findViewById(R.id.rl_pg_apply);
        tv_login = (TextView) view.findViewById(R.id.about_login);
        rl_modify = (RelativeLayout) view.findViewById(R.id.rl_modifypwd);
        rl_banben = (RelativeLayout) view.findViewById(R.id.rl_about_banben);
        dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
        iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
        line1 = view.findViewById(R.id.lines1);
        line2 = view.findViewById(R.id.lines2);
        quit = (Button) view.findViewById(R.id.bt_quit);
        back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
        tv = (TextView) homepage.getView().findViewById(R.id.tv_right);
    }


}
