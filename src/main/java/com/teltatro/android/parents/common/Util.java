/*
 * Static helpers shared by the whole app, grouped under banner comments: JSON through one Gson,
 * dialogs and progress overlays, in-app broadcasts, SharedPreferences records for login and bound
 * children, push registration, and file and network images. UI helpers pass through runOnUi, so
 * other threads such as JavaScript bridges may call them; their work is queued on the main looper.
 * The login record is the parent's UserExtend as JSON under one key, and each parent's bound child
 * sits under a key built from that parent's userId. Every preference helper needs ContextUtil to
 * exist first.
 */
package com.teltatro.android.parents.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.Welcome;
import com.teltatro.android.parents.activity.my.MyStudent;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;

/**
 * 通用方法：json、提示框、广播、本地存储、登录信息、文件和图片等
 */
public class Util {
    private static final String logTag = "PcxParents";
    /**
     * Marks the fixed progress overlay so that removeFixedProgressBar can find and remove the one
     * already on a page.
     */
    private static final String fixedProgressBarTag = "fixedProgressBar";
    /**
     * Gson can be reused across threads, so one instance serves every toJson and fromJson call.
     */
    private static final Gson gson = new Gson();
    /**
     * 网络图片的内存缓存
     */
    private static final LruCache<String, Bitmap> netImageCache = new LruCache<String, Bitmap>(50);

    /*********json*********/

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        // Gson returns null for null or empty json and throws JsonSyntaxException on malformed
        // text; the exception is not caught here.
        return gson.fromJson(json, type);
    }

    /*********判断和日志*********/

    /**
     * null或者只有空白字符
     */
    public static boolean stringIsEmpty(String input) {
        // trim removes characters up to and including the space, so "  \n" counts as empty.
        return input == null || input.trim().length() == 0;
    }

    public static boolean listNoEmpty(Collection<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 接口返回不为空并且没有错误
     */
    public static boolean receiveNoError(BaseReceive receive) {
        // A null receive counts as an error, the same as one whose isError is true.
        return receive != null && !receive.isError();
    }

    public static void loge(String tag, Object msg) {
        // String.valueOf turns a null msg into "null" instead of throwing.
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 处理异常：写入日志
     */
    public static void doException(Throwable ex) {
        Log.e(logTag, getExceptionInfo(ex));
    }

    public static String getExceptionInfo(Throwable ex) {
        StringWriter sw = new StringWriter();
        // printStackTrace writes the cause chain too, so the logged text includes every nested
        // cause.
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /*********界面线程*********/

    /**
     * 在界面线程中执行（JavaScript接口等其它线程调用时转到界面线程）
     */
    private static void runOnUi(Runnable runnable) {
        // On the main thread the Runnable runs inline and is done before the caller goes on. From
        // any other thread it is only queued, and the caller returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /*********提示和对话框*********/

    public static void toastMakeText(final Context context, final String message, final int duration) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    /**
     * 显示对话框，按钮的点击交给handler：确定调用onOk（由onOk关闭对话框），取消调用onCancel
     *
     * @param cancelText 为null时没有取消按钮
     * @param layoutId   插入对话框中的布局，0为没有
     * @param gravity    提示信息的对齐方式，null为默认
     * @return 对话框，在非界面线程中调用时为null
     */
    private static Dialog showAlertDialog(final Context context, final String title, final String message,
                                          final boolean isCancelable, final String cancelText, final String okText,
                                          final int layoutId, final Integer gravity, final OpAfterHandler handler) {
        // A one-element array lets the Runnable hand the dialog back. It is filled only when
        // runOnUi ran inline, which is why callers on other threads get null.
        final Dialog[] result = new Dialog[1];
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (!stringIsEmpty(title)) {
                    builder.setTitle(title);
                }
                if (!stringIsEmpty(message)) {
                    builder.setMessage(message);
                }
                View insertView = null;
                if (layoutId != 0) {
                    // Inflated with a null parent, so layout params on the root of layoutId are
                    // dropped and the dialog sizes the view.
                    insertView = LayoutInflater.from(context).inflate(layoutId, null);
                    builder.setView(insertView);
                }
                // With isCancelable false, neither the back key nor an outside touch closes the
                // dialog, so only its buttons do.
                builder.setCancelable(isCancelable);
                // The builder gets a null listener; the real click listener is attached after
                // show, where it replaces the default one that would close the dialog.
                builder.setPositiveButton(stringIsEmpty(okText) ? "确定" : okText, null);
                if (cancelText != null) {
                    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 取消按钮也走onCancel
                            dialogInterface.cancel();
                        }
                    });
                }
                final AlertDialog dialog = builder.create();
                // onCancel fires for the cancel button and, when cancelable, for the back key. A
                // dismiss from onOk does not call it, so one close never reaches both
                // handler.onCancel and handler.onOk.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (handler != null) {
                            handler.onCancel();
                        }
                    }
                });
                // show must come first, because getButton returns null until the dialog has been
                // created.
                dialog.show();
                // 确定按钮不自动关闭对话框，由handler.onOk决定
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            // With no handler the button just closes the dialog. A handler whose
                            // onOk does not dismiss leaves it open, so the handler can check the
                            // inserted layout first.
                            handler.onOk(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                if (gravity != null) {
                    // Looked up after show, since the message view exists only once the dialog's
                    // layout has been built.
                    TextView tvMessage = (TextView) dialog.findViewById(android.R.id.message);
                    if (tvMessage != null) {
                        tvMessage.setGravity(gravity);
                    }
                }
                if (handler != null) {
                    // onShow gets the inflated layoutId view, or null when layoutId is 0, once the
                    // dialog is already on screen.
                    handler.onShow(insertView);
                }
                result[0] = dialog;
            }
        });
        return result[0];
    }

    /**
     * 只有一个按钮的提示框
     */
    public static Dialog showMessage(Context context, String title, String message, boolean isCancelable,
                                     OpAfterHandler handler, String btnOkText, Integer gravity) {
        // A null cancel text leaves out the negative button, and layout 0 inserts nothing.
        return showAlertDialog(context, title, message, isCancelable, null, btnOkText, 0, gravity, handler);
    }

    /**
     * 确认框（取消、确定）
     */
    public static Dialog showConfirm(Context context, String title, String message, boolean isCancelable,
                                     OpAfterHandler handler) {
        return showConfirm(context, title, message, isCancelable, "取消", "确定", handler);
    }

    public static Dialog showConfirm(Context context, String title, String message, boolean isCancelable,
                                     String btnCancelText, String btnOkText, OpAfterHandler handler) {
        return showAlertDialog(context, title, message, isCancelable, btnCancelText, btnOkText, 0, null, handler);
    }

    /**
     * 插入布局layoutId的对话框，显示后调用handler.onShow(插入的布局)
     */
    public static Dialog showDialog(Context context, String title, String message, int layoutId,
                                    boolean isCancelable, OpAfterHandler handler) {
        // Same two buttons as showConfirm; the inserted view reaches the caller only through
        // handler.onShow.
        return showAlertDialog(context, title, message, isCancelable, "取消", "确定", layoutId, null, handler);
    }

    public static void showSuccess(Context context, String message, OpAfterHandler handler) {
        showTips(context, message, handler, 0);
    }

    /**
     * @param cancelTime 对话框在这个毫秒数后自动关闭，并调用handler.onOk
     */
    public static void showSuccess(Context context, String message, OpAfterHandler handler, int cancelTime) {
        showTips(context, message, handler, cancelTime);
    }

    /**
     * showSuccess and showError build the same dialog; only the message the caller passes differs.
     */
    public static void showError(Context context, String message, OpAfterHandler handler) {
        showTips(context, message, handler, 0);
    }

    /**
     * @param cancelTime 对话框在这个毫秒数后自动关闭，并调用handler.onOk
     */
    public static void showError(Context context, String message, OpAfterHandler handler, int cancelTime) {
        showTips(context, message, handler, cancelTime);
    }

    /**
     * "知道了"提示框，cancelTime大于0时到时自动关闭
     */
    private static void showTips(final Context context, final String message, final OpAfterHandler handler,
                                 final int cancelTime) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Already on the main thread here, so showAlertDialog runs inline and returns a
                // non-null dialog for the timer. The tip is not cancelable, so only its button or
                // the timer closes it.
                final Dialog dialog = showAlertDialog(context, "", message, false, null, "知道了", 0, null, handler);
                if (cancelTime > 0) {
                    // Nothing removes this posted Runnable, so it always runs after cancelTime ms.
                    // With cancelTime 2000 and no tap, handler.onOk gets the dialog 2 seconds
                    // after it appeared.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 已经点过"知道了"的不再处理
                            if (dialog.isShowing()) {
                                if (handler != null) {
                                    handler.onOk(dialog);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }, cancelTime);
                }
            }
        });
    }

    /**
     * 显示图片的对话框，右上角有关闭按钮，关闭后调用closeHandler
     */
    public static void showDialogRightTopClose(final Context context, final int drawableId, final boolean isCancelable,
                                               final CommonClickHandler closeHandler) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A plain Dialog with no title bar and, further down, a transparent window
                // background, so only the image and the close icon show.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                FrameLayout layout = new FrameLayout(context);
                ImageView ivImage = new ImageView(context);
                ivImage.setAdjustViewBounds(true);
                ivImage.setImageResource(drawableId);
                layout.addView(ivImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The close icon is drawn over the image in the FrameLayout's top-right corner,
                // because both views share that one frame.
                final ImageView ivClose = new ImageView(context);
                ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                layout.addView(ivClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                dialog.setContentView(layout);
                dialog.setCancelable(isCancelable);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dismiss listener fires for the close icon and also for back-key or outside
                // cancels, so closeHandler runs once for each close and always receives ivClose as
                // the view.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (closeHandler != null) {
                            closeHandler.onClick(ivClose);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 盖住整个页面的进度圈，progressBar不为空时重新显示它
     */
    public static LinearLayout createProgressBar(Activity activity, LinearLayout progressBar) {
        // Off the main thread nothing is created or shown, and the given progressBar comes back as
        // is, possibly null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return progressBar;
        }
        // Created once and reused: callers keep the returned view and pass it back, so later calls
        // only re-attach it and show it.
        if (progressBar == null) {
            progressBar = new LinearLayout(activity);
            progressBar.setGravity(Gravity.CENTER);
            // 挡住下面控件的点击
            progressBar.setClickable(true);
            progressBar.addView(new ProgressBar(activity));
        }
        // 重新设置页面布局后要重新加入
        if (progressBar.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(progressBar,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressBar.setVisibility(View.VISIBLE);
        // bringToFront moves it to the end of the content view's children, so it draws over views
        // added after it.
        progressBar.bringToFront();
        return progressBar;
    }

    /**
     * Only hides the overlay; it stays attached, and createProgressBar shows it again.
     */
    public static void cancelProgress(final LinearLayout progressBar) {
        if (progressBar == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 页面中间固定大小的进度框，盖住整个页面
     */
    public static void createFixedProgressBar(Activity activity) {
        createFixedProgressBar(activity, activity.getString(R.string.please_little_waiting));
    }

    public static void createFixedProgressBar(final Activity activity, final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Any overlay already on the page is removed first, so repeated calls leave
                // exactly one, with the newest message.
                ViewGroup content = removeFixedProgressBar(activity);
                FrameLayout layout = new FrameLayout(activity);
                layout.setTag(fixedProgressBarTag);
                // The clickable full-page frame takes every touch, so the page underneath cannot
                // be used while the overlay shows.
                layout.setClickable(true);
                int padding = dip2px(activity, 16);
                LinearLayout box = new LinearLayout(activity);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                box.setPadding(padding, padding, padding, padding);
                box.setBackgroundColor(0xAA000000);
                box.addView(new ProgressBar(activity));
                TextView tvMessage = new TextView(activity);
                tvMessage.setTextColor(Color.WHITE);
                tvMessage.setText(message);
                box.addView(tvMessage);
                // dip2px converts the fixed 160x120 dp box to pixels for this screen's density.
                layout.addView(box, new FrameLayout.LayoutParams(dip2px(activity, 160), dip2px(activity, 120), Gravity.CENTER));
                content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public static void cancelFixedProgressBar(final Activity activity) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                removeFixedProgressBar(activity);
            }
        });
    }

    /**
     * 去掉页面上的固定进度框，返回页面的内容布局
     */
    private static ViewGroup removeFixedProgressBar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // findViewWithTag searches the whole content subtree and matches the tag with equals.
        View old = content.findViewWithTag(fixedProgressBarTag);
        if (old != null) {
            content.removeView(old);
        }
        return content;
    }

    /*********软键盘*********/

    public static void hideSoftInput(final Activity activity) {
        if (activity == null) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // With no focused view, the decor view's token is used; it still belongs to this
                // activity's window, so the keyboard can be hidden.
                View view = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view != null ? view.getWindowToken()
                        : activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    public static void hideSoftInput(final Context context, final View view) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    public static void showSoftInput(final Context context, final View view) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first; SHOW_IMPLICIT only asks, and the input method may
                // ignore the request.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /*********资源*********/

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5, which becomes 23.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /*********广播（程序内）*********/

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String action) {
        // LocalBroadcastManager delivers only inside this process. A receiver registered here must
        // be removed through unregisterReceiver, which uses the same manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, action, null);
    }

    /**
     * @param intentParams 放入广播Intent的参数，可以为null
     */
    public static void sendBroadcast(Context context, String action, IntentParams intentParams) {
        Intent intent = new Intent(action);
        if (intentParams != null) {
            // A null intentParams sends a bare action with no extras.
            intentParams.putExtra(intent);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*********本地存储、家长登录和绑定的孩子*********/

    private static SharedPreferences getSharedPreferences() {
        // Relies on ContextUtil.getInstance, so every preference helper below works only after the
        // Application's onCreate has run.
        return ContextUtil.getInstance().getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean writeSharedPreferences(String key, String value) {
        // commit writes to disk synchronously and returns whether the write succeeded; that result
        // is the boolean returned here.
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * @return 没有时为空字符串
     */
    public static String readSharedPreferences(String key) {
        return getSharedPreferences().getString(key, "");
    }

    /**
     * 保存正在登录的家长
     */
    public static boolean writeParentsLoginInfo(UserExtend parentsUser) {
        // The whole UserExtend is stored as JSON, and readParentsLoginInfo parses it back, so the
        // login survives a restart.
        return writeSharedPreferences(Config.parentsLoginInfoKey, toJson(parentsUser));
    }

    /**
     * 正在登录的家长，没有登录时为null
     */
    public static UserExtend readParentsLoginInfo() {
        // An absent key reads as "", which counts as not logged in.
        String json = readSharedPreferences(Config.parentsLoginInfoKey);
        if (stringIsEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw here instead of returning null.
        return fromJson(json, UserExtend.class);
    }

    public static boolean isParentsLogin() {
        return readParentsLoginInfo() != null;
    }

    /**
     * 家长退出登录：清除家长的登录信息（各家长绑定的孩子保留，再次登录时还用）
     */
    public static void parentsLogout() {
        // Removes only the login key. Bound-child entries and the push-registration flags stay.
        getSharedPreferences().edit().remove(Config.parentsLoginInfoKey).commit();
    }

    /**
     * 每个家长绑定的孩子分别保存，key为currentBindStudentsInfoKey加家长的userId
     */
    private static String currentBindStudentKey(UserExtend parentsUser) {
        // A parent with userId 12 gets the key currentBindStudentsInfoKey + "12"; parentsUser must
        // not be null, which both callers check first.
        return Config.currentBindStudentsInfoKey + parentsUser.userId;
    }

    /**
     * 保存家长当前绑定的孩子，bindStudent为null时清除
     */
    public static boolean writeCurrentBindStudentInfo(UserExtend bindStudent, UserExtend parentsUser) {
        if (parentsUser == null) {
            return false;
        }
        if (bindStudent == null) {
            // Removing the key makes readCurrentBindStudentsInfo return null for this parent.
            return getSharedPreferences().edit().remove(currentBindStudentKey(parentsUser)).commit();
        }
        return writeSharedPreferences(currentBindStudentKey(parentsUser), toJson(bindStudent));
    }

    /**
     * 家长当前绑定的孩子，没有时为null
     */
    public static UserExtend readCurrentBindStudentsInfo(UserExtend parentsUser) {
        if (parentsUser == null) {
            return null;
        }
        String json = readSharedPreferences(currentBindStudentKey(parentsUser));
        if (stringIsEmpty(json)) {
            return null;
        }
        return fromJson(json, UserExtend.class);
    }

    /**
     * 家长有没有当前绑定的孩子
     */
    public static boolean isBindCurrentStudent(UserExtend parentsUser) {
        return readCurrentBindStudentsInfo(parentsUser) != null;
    }

    /**
     * 没有绑定的孩子时去"我的学生"页面绑定
     *
     * @return 是否去了绑定页面
     */
    public static boolean goBindStudent(Context context, UserExtend bindStudentUser) {
        // When a child is already bound nothing starts, and false tells the caller to carry on.
        if (bindStudentUser != null) {
            return false;
        }
        Intent intent = new Intent(context, MyStudent.class);
        // Starting an activity from a non-activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 清除页面之间传递的共享数据
     */
    public static void clearContextShareData() {
        ContextUtil.getInstance().clearShareData();
    }

    /*********推送*********/

    /**
     * 注册推送：家长登录时按家长的userId注册，没有登录时不带账号注册；注册成功过的不再注册，失败时2分钟后重试
     */
    public static void registerXgPush() {
        final UserExtend parentsUser = readParentsLoginInfo();
        // Anonymous and logged-in registrations use separate keys. The stored value is "1" when
        // anonymous and the parent's userId otherwise, so logging in as another parent no longer
        // matches and registers again.
        final String key = parentsUser == null ? Config.isRegisterXgPushNoUserKey : Config.isRegisterXgPushYesUserKey;
        final String value = parentsUser == null ? "1" : parentsUser.userId;
        // An absent key reads as "", which differs from "1" and from any non-empty userId, so the
        // first call registers.
        if (StringUtil.noNullEquals(readSharedPreferences(key), value)) {
            return;
        }
        XGIOperateCallback callback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The flag is written only on success, so each failure keeps scheduling retries
                // until one call succeeds.
                writeSharedPreferences(key, value);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // The retry calls registerXgPush afresh, so it rereads the login state and uses
                // whichever key and account apply by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerXgPush();
                    }
                }, Config.registerXgPushFailReRegister);
            }
        };
        if (parentsUser == null) {
            // The overload with userId passes it to XGPushManager as the account for this device.
            XGPushManager.registerPush(ContextUtil.getInstance(), callback);
        } else {
            XGPushManager.registerPush(ContextUtil.getInstance(), parentsUser.userId, callback);
        }
    }

    /**
     * 清除推送的注册记录，下次registerXgPush时重新注册
     */
    public static void clearRegisterXgPushInfo() {
        // Both flags are cleared, so the next registerXgPush registers again whatever the login
        // state.
        getSharedPreferences().edit().remove(Config.isRegisterXgPushNoUserKey)
                .remove(Config.isRegisterXgPushYesUserKey).commit();
    }

    /*********网络、权限、程序*********/

    public static NetworkInfo getCurrentNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so callers must check for
        // null before reading its state.
        return cm.getActiveNetworkInfo();
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // NameNotFoundException means the package is not installed; any package info found
            // counts as installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * 程序已经有别的页面在运行（当前任务不止一个页面）时，不需要再打开程序
     */
    public static boolean isNoNeedOpenApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task; numActivities above 1 means more than
        // one activity is stacked in it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && tasks.size() > 0 && tasks.get(0).numActivities > 1;
    }

    /**
     * 打开程序的启动页面
     */
    public static void startAPP(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 确认后退出程序
     */
    public static void exitApp(final Activity activity) {
        showConfirm(activity, "退出", "确定要退出程序?", true, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialogInterface) {
                super.onOk(dialogInterface);
                // The app exits only from onOk; cancelling the confirm leaves it running.
                exitAppNoConfirm(activity);
            }
        });
    }

    /**
     * 退出程序：发出退出广播，关闭启动页和当前页面
     */
    public static void exitAppNoConfirm(Context context) {
        // LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so
        // receivers run after this method returns, while the launch page and the calling page are
        // finished right away.
        sendBroadcast(context, Config.broadcastExitAppAction);
        if (Welcome.finishInstance != null) {
            Welcome.finishInstance.finish();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /*********文件和图片*********/

    public static boolean sdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void createDir(String path) {
        // mkdirs creates any missing parents. Its false result, when the directory exists or
        // cannot be made, is not checked, so a failure shows up later when FileOutputStream opens
        // the file.
        new File(path).mkdirs();
    }

    /**
     * 拍照和保存图片的目录，以"/"结尾
     */
    public static String appSavePaiZhaoDcimRoot() {
        // Config.appSaveMediaDirectoryDcimRoot is appended as is, because getAbsolutePath does not
        // end with "/".
        return getSDPath() + Config.appSaveMediaDirectoryDcimRoot;
    }

    public static void chmod777(String path) {
        File file = new File(path);
        // ownerOnly false grants each permission to every user, not only the file's owner.
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    /**
     * 删除文件，并通知相册更新
     */
    public static void deleteFile(Context context, File file) {
        if (file != null && file.exists()) {
            // The scan broadcast after deleting lets the media store drop its entry for the
            // removed file.
            file.delete();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 把图片保存为jpg到appSavePaiZhaoDcimRoot目录（文件名为namePrefix加时间），并通知相册
     *
     * @return 文件路径，失败时为空字符串
     */
    public static String saveImg(Context context, Bitmap bitmap, String namePrefix) {
        try {
            String dir = appSavePaiZhaoDcimRoot();
            createDir(dir);
            // The file name is namePrefix plus epoch milliseconds, e.g. prefix "img_" at 1000 ms
            // gives "img_1000.jpg".
            File file = new File(dir, namePrefix + DateUtil.nowMilliSeconds() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting; the finally block closes the stream
                // even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The scan broadcast makes the new file show up in the gallery without waiting for a
            // full media scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        } catch (Exception ex) {
            // Any failure, including a missing SD card or a null bitmap, is logged and gives ""
            // instead of an exception.
            doException(ex);
            return "";
        }
    }

    /**
     * 把图片缩小到最长边不超过maxSize后另存一份
     *
     * @return 新文件路径，失败时为空字符串
     */
    public static String copyImage(Context context, String path, int maxSize, String namePrefix) {
        try {
            // reCutImageSize throws FileNotFoundException, an IOException, for a missing path,
            // which becomes "". A file that decodes to null fails inside saveImg, which also
            // returns "".
            return saveImg(context, reCutImageSize(path, maxSize), namePrefix);
        } catch (IOException ex) {
            doException(ex);
            return "";
        }
    }

    public static Bitmap localImgToBitmap(String path) {
        // decodeFile returns null for a missing or undecodable file instead of throwing.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取本地图片，按2的倍数缩小到最长边不超过maxSize
     */
    public static Bitmap reCutImageSize(String path, int maxSize) throws IOException {
        // A missing file is reported as FileNotFoundException up front, because decodeFile would
        // only return null.
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds the first decode only reads the size into outWidth and outHeight
        // and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits: a 4000x3000 image with maxSize 1024
        // checks 4000, 2000 and 1000, stopping at sampleSize 4. An unreadable file leaves the
        // sizes at -1, so the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second decode really loads pixels, at 1/sampleSize of each side.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把foreground画在background的中间，返回新的图片
     */
    public static Bitmap mergeCenterBitmap(Bitmap background, Bitmap foreground) {
        // copy with mutable set to true gives an ARGB_8888 bitmap a Canvas can draw into, and
        // background is left untouched.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The offsets are half the size difference: a 200x200 foreground on a 600x400 copy is
        // drawn at (200, 100). A larger foreground gets negative offsets and is clipped equally on
        // opposite sides.
        canvas.drawBitmap(foreground, (result.getWidth() - foreground.getWidth()) / 2f,
                (result.getHeight() - foreground.getHeight()) / 2f, null);
        return result;
    }

    /*********网络图片*********/

    /**
     * 在后台线程读取网络图片（完整地址或Config.webImgRoot + path）显示到imageView，读取中和失败时保留原来的图片
     */
    public static void netImageLoader(Context context, String path, ImageView imageView) {
        loadNetImage(path, imageView, 0, 0, false);
    }

    public static void netImageLoaderHeadPic(Context context, String path, ImageView imageView) {
        loadNetImage(path, imageView, 0, 0, false);
    }

    /**
     * @param isRefresh 是否不用缓存，重新读取（头像修改后地址不变）
     */
    public static void netImageLoaderHeadPic(Context context, String path, ImageView imageView, boolean isRefresh) {
        loadNetImage(path, imageView, 0, 0, isRefresh);
    }

    /**
     * @param loadingImageId 读取中显示的图片
     * @param failImageId    没有地址或者读取失败时显示的图片
     */
    public static void netImageLoaderHeadPic(Context context, String path, ImageView imageView, int loadingImageId,
                                             int failImageId, boolean isRefresh) {
        loadNetImage(path, imageView, loadingImageId, failImageId, isRefresh);
    }

    private static void loadNetImage(String path, final ImageView imageView, int loadingImageId, final int failImageId,
                                     boolean isRefresh) {
        // The loading image is set at once on the calling thread, which must be the main thread
        // because it touches the view.
        if (loadingImageId != 0) {
            imageView.setImageResource(loadingImageId);
        }
        if (stringIsEmpty(path)) {
            if (failImageId != 0) {
                imageView.setImageResource(failImageId);
            }
            return;
        }
        // A path without an http or https scheme is taken as relative to Config.webImgRoot. The
        // full URL is the cache key, so both forms of one image share an entry.
        final String url = path.startsWith("http://") || path.startsWith("https://") ? path : Config.webImgRoot + path;
        // isRefresh skips the cache read, but a newly downloaded bitmap still replaces the cached
        // one below.
        Bitmap cached = isRefresh ? null : netImageCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Each uncached image gets a new Thread for its download, because HttpURLConnection must
        // stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second connect and read timeouts limit how long a thread waits. An error
                    // status, a timeout or a body that is not an image leaves bitmap null.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception ex) {
                    doException(ex);
                }
                if (bitmap != null) {
                    netImageCache.put(url, bitmap);
                }
                final Bitmap result = bitmap;
                // The result goes back through the main looper, because views may only change on
                // the main thread. On failure the view keeps its image unless failImageId is set.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (failImageId != 0) {
                            imageView.setImageResource(failImageId);
                        }
                    }
                });
            }
        }).start();
    }
}
