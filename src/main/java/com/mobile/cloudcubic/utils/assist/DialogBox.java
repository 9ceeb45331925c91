/*
 * Shows modal, non-cancelable dialogs built with the project's AlertDialog builder and titled with
 * the app-name resource in square brackets. Each confirm button is tied to one follow-up: nothing,
 * exiting through SysApplication, finishing the calling activity, posting an EventBus event,
 * sending broadcasts or starting an intent. Methods that finish or start activities cast the
 * context to Activity inside the click handler, so they need an Activity context. Most dialog
 * methods skip a null context and show nothing unless the context's own class resolves as an
 * activity. alertexit only checks for null, and alertIntentoo, alertIntentSet, alertInten,
 * alertandjump and alertUser check neither. getDay is a separate days-in-month helper.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

public class DialogBox {

    /**
     * Shows the message with a confirm button whose handler does nothing itself; a null context or
     * an unresolvable class shows nothing and returns normally.
     */
    public static void alert(final Context mContext, String content) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            // The dialog appears only if an intent built from this context's package and class
            // name resolves to an activity (one declared in the manifest). Otherwise the call does nothing.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    /**
     * Confirm calls SysApplication.getInstance().exit(). Unlike alert, there is no resolveActivity
     * check, so any non-null context shows the dialog.
     */
    public static void alertexit(final Context mContext, String content) {
        if (mContext != null) {
            new AlertDialog(mContext).builder()
                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        public void onClick(View v) {
                            SysApplication.getInstance().exit();
                        }
                    }).show();
        }
    }

    /**
     * Confirm finishes the activity. The cast runs only on click, so a non-Activity context fails
     * with ClassCastException at that point, not when the dialog is shown.
     */
    public static void alertFins(final Context mContext, String content) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Confirm posts Refresh on the default EventBus and then finishes the activity. EventBus
     * delivers by event class, so subscribers taking a String receive it.
     */
    public static void alertFins(final Context mContext, String content, final String Refresh) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                EventBus.getDefault().post(Refresh);
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }

        }
    }

    /**
     * Same flow as the String overload, but the boolean is autoboxed, so subscribers taking a
     * Boolean receive it, not those taking a String.
     */
    public static void alertFins(final Context mContext, String content, final boolean Refresh) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                EventBus.getDefault().post(Refresh);
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Confirm sends one broadcast per action string in array order, then finishes. An empty array
     * sends none; any exception while sending, including one from a null array, is printed and
     * does not stop finish().
     */
    public static void alertFins(final Context mContext, String content, final String[] action) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    Intent it;
                                    for (int i = 0; i < action.length; i++) {
                                        it = new Intent();
                                        it.setAction(action[i]);
                                        mContext.sendBroadcast(it);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((Activity) mContext).finish();

                            }
                        }).show();
            }
        }
    }

    /**
     * Behaves like alertFins(Context, String, String); only the order of the parameters differs.
     */
    public static void alertFins(final String Refresh, final Context mContext, String content) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                EventBus.getDefault().post(Refresh);
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Has no null or resolveActivity check, so a null context throws while the title is read.
     * Confirm calls exit() before starting the given intent from the same activity.
     */
    public static void alertIntentoo(final Context mContext, String content, final Intent intent) {
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        SysApplication.getInstance().exit();
                        ((Activity) mContext).startActivity(intent);
                    }
                }).show();
    }

    /**
     * Confirm starts the intent, passes 0 and 0 to overridePendingTransition to turn off the
     * transition animation, then finishes the current activity.
     */
    public static void alertIntent(final Context mContext, String content, final Intent intent) {
        if (mContext != null) {
            Intent inten = new Intent();
            inten.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (inten.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                ((Activity) mContext).startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Shows two buttons: cancel and confirm. Both finish the current activity, but only confirm
     * opens the given intent first.
     */
    public static void alertCloseIntent(final Context mContext, String content, final Intent intent) {
        if (mContext != null) {
            Intent inten = new Intent();
            inten.setClassName(mContext.getPackageName(), mContext.getClass().getName());
            if (inten.resolveActivity(mContext.getPackageManager()) != null) {
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            // Cancel closes the current activity without starting anything.
                            public void onClick(View v) {
                                ((Activity) mContext).finish();
                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {
                            // Confirm starts the intent through the context itself, then finishes
                            // with no transition animation.
                            public void onClick(View v) {
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(0, 0);
                                ((Activity) mContext).finish();
                            }
                        }).show();
            }
        }
    }

    /**
     * Has no null or resolveActivity check. Confirm starts the intent and finishes.
     * overridePendingTransition comes after finish(), so the fade-in and fade-out apply to that
     * close-and-open transition.
     */
    public static void alertIntentSet(final Context mContext, String content, final Intent intent) {
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                        ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);

                    }
                }).show();
    }

    /**
     * The only button exits the app through SysApplication. There is no null or resolveActivity
     * check.
     */
    public static void alertInten(final Context mContext, String content) {
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                .setCancelable(false)
                .setNegativeButton("退出应用", new View.OnClickListener() {
                    public void onClick(View v) {
                        SysApplication.getInstance().exit();
                    }
                }).show();
    }

    /**
     * Returns true when text is null or empty, after showing showtewtext through alert. Whitespace
     * such as " " counts as filled and gives false. The result is typed Boolean but is never null.
     */
    public static Boolean emptythenalert(Context mContext, String showtewtext, String text) {
        Boolean b = false;
        if (text == null || text.equals("")) {
            alert(mContext, showtewtext);
            b = true;
        }
        return b;

    }

    /**
     * The dialog is built on mContext, but the click starts the intent through the application
     * context of activity and finishes activity, so the two arguments can be different objects.
     */
    public static void alertandjump(final Activity activity, Context mContext, String content, final Intent intent) {
        AlertDialog al = new AlertDialog(mContext);
        al.builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]").setMsg(content)
                .setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.getApplicationContext().startActivity(intent);
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Uses the caller's title as given, without brackets or the app name. There is no null or
     * resolveActivity check, and confirm does nothing itself.
     */
    public static void alertUser(Context mContext, String title, String content) {
        new AlertDialog(mContext).builder().setTitle(title).setMsg(content).setCancelable(false)
                .setNegativeButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Returns the number of days in a month numbered 1 to 12.
     */
    public static int getDay(int year, int month) {
        boolean isR;
        // A year counts as leap exactly when year % 4 == 0, so February of 2024 gives 29 and
        // February of 2023 gives 28.
        switch (year % 4) {
            case 0:
                isR = true;
                break;
            default:
                isR = false;
                break;
        }
        int day = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                if (isR) {
                    day = 29;
                } else {
                    day = 28;
                }
                break;
            // Any month outside 1 to 12, such as 0 or 13, falls through to 30.
            default:
                day = 30;
        }
        return day;
    }
}
