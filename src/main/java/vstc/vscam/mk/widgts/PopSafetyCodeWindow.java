package vstc.vscam.mk.widgts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.common.R;

/**
 * Asks the answer to the account's security question (by its index); an answer goes on with
 * next(), cancelling calls cancel().
 */
public class PopSafetyCodeWindow {

    public interface PopSafetyCodeWindowCallBack {
        void next();

        void cancel();
    }

    private final Activity activity;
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
                        if (answer.getText().length() > 0) {
                            callBack.next();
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
}
