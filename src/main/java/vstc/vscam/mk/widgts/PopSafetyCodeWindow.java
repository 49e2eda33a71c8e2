/*
 * show() builds a new non-cancelable dialog on every call, titled with one question from
 * safety_questions and holding a fresh text field. The server check answers through a callback,
 * and each outcome is posted to the activity's UI thread before a toast, a new dialog or
 * callBack.next() runs. A wrong answer or a failed request loops back into show(), so the cycle
 * ends only with next() or cancel().
 */
package vstc.vscam.mk.widgts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.common.R;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import vstc.vscam.utils.ToastUtils;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * Asks the answer to the account's security question (by its index); an answer the server accepts
 * goes on with next(), a wrong one is told and asked again, cancelling calls cancel().
 */
public class PopSafetyCodeWindow {

    public interface PopSafetyCodeWindowCallBack {
        void next();

        void cancel();
    }

    private final Activity activity;
    /**
     * Wrapped with floorMod, so any int picks a question: with three questions, 4 picks index 1
     * and -1 picks index 2.
     */
    private final int questionIndex;
    private final PopSafetyCodeWindowCallBack callBack;

    public PopSafetyCodeWindow(Activity activity, int questionIndex, PopSafetyCodeWindowCallBack callBack) {
        this.activity = activity;
        this.questionIndex = questionIndex;
        this.callBack = callBack;
    }

    public void show() {
        String[] questions = activity.getResources().getStringArray(R.array.safety_questions);
        final EditText answer = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(questions[Math.floorMod(questionIndex, questions.length)])
                .setView(answer)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // An empty field counts as cancel, not as a wrong answer.
                        if (answer.getText().length() > 0) {
                            check(answer.getText().toString());
                        } else {
                            callBack.cancel();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callBack.cancel();
                    }
                })
                .show();
    }

    /** Asks the server whether the answer is the signed-in account's (200 yes). */
    private void check(String answer) {
        // The user id falls back to an empty string when none is stored; the auth key is the one
        // held in LoginData.
        String params = ParamsForm.json("userid", MySharedPreferenceUtil.getString(activity, "userid", ""),
                "authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW, "answer", answer);
        VscamApi.L().runPost("https://api.camcloud.example/user/question/check", params, new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                retry(R.string.login_timeout);
            }

            @Override
            public void onResponse(int code, String json) {
                // Any status but 200 counts as a wrong answer; the body is not read.
                if (code != 200) {
                    retry(R.string.safety_answer_wrong);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.next();
                    }
                });
            }
        });
    }

    /**
     * The button press has already dismissed the old dialog, so show() opens a new one with an
     * empty field.
     */
    private void retry(final int tip) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, tip);
                show();
            }
        });
    }
}
