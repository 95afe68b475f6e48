/*
 * Collects a feedback message, one of seven issue categories and an optional contact string, then
 * posts them with the user's access token through the shared HTTP service. Category taps go from
 * onClick to updateChoice, which repaints the chips via clearChoice and stores the selected code
 * in currentChoice. Submitting first checks that content and category are set and shows a pending
 * label. The asynchronous callback then either closes the screen on a "0" result code or restores
 * the label so the user can submit again.
 */
package com.dornerel.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.util.HttpReturn.SimpleReturn;
import com.dornerel.app.util.MyCardHelper;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String Tag = "FeedbackActivity";

    private ImageView imgBack;
    private EditText editTextFeedbackContent;
    private TextView tvFeedbackChoiceMembership;
    private TextView tvFeedbackChoiceReader;
    private TextView tvFeedbackChoiceRecharge;
    private TextView tvFeedbackChoiceContent;
    private TextView tvFeedbackChoiceProductAdvice;
    private TextView tvFeedbackChoiceActivity;
    private TextView tvFeedbackChoiceOther;
    private EditText editTextFeedbackContact;
    private TextView tvFeedbackSubmit;

    /**
     * Category code sent with the feedback: 1 to 7 as assigned in onClick, or 0 while nothing is
     * selected, which blocks submission.
     */
    private int currentChoice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Must follow setContentView, since before the layout is set every findViewById in
        // initViews would return null.
        initViews();
    }

    private void initViews() {
        imgBack = findViewById(R.id.img_feedback_back);
        editTextFeedbackContent = findViewById(R.id.edit_text_feedback_content);
        tvFeedbackChoiceMembership = findViewById(R.id.text_feedback_choice_membership);
        tvFeedbackChoiceReader = findViewById(R.id.text_feedback_choice_reader);
        tvFeedbackChoiceRecharge = findViewById(R.id.text_feedback_choice_recharge);
        tvFeedbackChoiceContent = findViewById(R.id.text_feedback_choice_content);
        tvFeedbackChoiceProductAdvice = findViewById(R.id.text_feedback_choice_product_advice);
        tvFeedbackChoiceActivity = findViewById(R.id.text_feedback_choice_activity);
        tvFeedbackChoiceOther = findViewById(R.id.text_feedback_choice_other);
        editTextFeedbackContact = findViewById(R.id.edit_text_feedback_contact);
        tvFeedbackSubmit = findViewById(R.id.text_feedback_submit);

        // One listener serves the back button, the seven category chips and the submit view, and
        // onClick tells them apart by view id; the two text fields get no listener and are only
        // read on submit.
        imgBack.setOnClickListener(this);
        tvFeedbackChoiceMembership.setOnClickListener(this);
        tvFeedbackChoiceReader.setOnClickListener(this);
        tvFeedbackChoiceRecharge.setOnClickListener(this);
        tvFeedbackChoiceContent.setOnClickListener(this);
        tvFeedbackChoiceProductAdvice.setOnClickListener(this);
        tvFeedbackChoiceActivity.setOnClickListener(this);
        tvFeedbackChoiceOther.setOnClickListener(this);
        tvFeedbackSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each chip case passes its own code and view, so changing the numbers here changes the
        // category value sent to the server.
        switch (view.getId()) {
            case R.id.img_feedback_back:
                finish();
                break;
            case R.id.text_feedback_choice_membership:
                updateChoice(1, tvFeedbackChoiceMembership);
                break;
            case R.id.text_feedback_choice_reader:
                updateChoice(2, tvFeedbackChoiceReader);
                break;
            case R.id.text_feedback_choice_recharge:
                updateChoice(3, tvFeedbackChoiceRecharge);
                break;
            case R.id.text_feedback_choice_content:
                updateChoice(4, tvFeedbackChoiceContent);
                break;
            case R.id.text_feedback_choice_product_advice:
                updateChoice(5, tvFeedbackChoiceProductAdvice);
                break;
            case R.id.text_feedback_choice_activity:
                updateChoice(6, tvFeedbackChoiceActivity);
                break;
            case R.id.text_feedback_choice_other:
                updateChoice(7, tvFeedbackChoiceOther);
                break;
            case R.id.text_feedback_submit:
                submitAdvice();
                break;
            default:
                break;
        }
    }

    private void submitAdvice() {
        // Content is compared with the exact empty string, so any typed text, spaces included,
        // passes. It is checked before the category, so with both missing only the content hint
        // appears.
        if (editTextFeedbackContent.getText().toString().equals("")) {
            Toast.makeText(this, "(*^▽^*)请给些建议吧", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentChoice == 0) {
            Toast.makeText(this, "(*^▽^*)请选择一个问题类型哦", Toast.LENGTH_SHORT).show();
            return;
        }

        // This label is the only sign that a request is in flight; each failure path below sets it
        // back to the submit text.
        tvFeedbackSubmit.setText("正在提交");

        // The contact text is sent as typed and may be empty; only content and category are
        // required.
        Call<SimpleReturn> call = MyCardHelper.getHttpService().submitAdvice(editTextFeedbackContent.getText().toString(), currentChoice, editTextFeedbackContact.getText().toString(), MyApp.user.accessToken);
        call.enqueue(new retrofit2.Callback<SimpleReturn>() {
            @Override
            public void onResponse(Call<SimpleReturn> call, Response<SimpleReturn> response) {
                // Retrofit leaves body null for non-2xx responses, so an HTTP error lands here and
                // counts as not submitted.
                if (response == null || response.body() == null) {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    tvFeedbackSubmit.setText("提交");
                    Toast.makeText(FeedbackActivity.this, "提交不成功", Toast.LENGTH_SHORT).show();
                } else {
                    SimpleReturn simpleReturn = response.body();
                    Log.d(Tag, simpleReturn.code);
                    // Only result code "0" counts as success, and the activity then finishes, so
                    // the success label shows at most briefly.
                    if (simpleReturn.code.equals("0")) {
                        tvFeedbackSubmit.setText("提交成功");
                        Toast.makeText(FeedbackActivity.this, "提交成功，非常感谢您的反馈！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Any other code keeps the entered text and chosen category, so another
                        // tap resubmits the same data.
                        tvFeedbackSubmit.setText("提交");
                        Toast.makeText(FeedbackActivity.this, "提交返回不成功，请您稍后重新尝试提交！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleReturn> call, Throwable t) {
                // Reached when Retrofit got no usable response, for example on a network error;
                // the form stays filled for a retry.
                tvFeedbackSubmit.setText("提交");
                Toast.makeText(FeedbackActivity.this, "提交失败，请您稍后重新尝试提交！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears every chip first, then compares the old code with the tapped one, so tapping the
     * selected chip again deselects it. Example: with currentChoice 3, tapping recharge (3) leaves
     * all chips grey and currentChoice 0; then tapping reader (2) highlights only reader and sets
     * currentChoice to 2.
     */
    private void updateChoice(int index, TextView textView) {
        clearChoice();
        if (currentChoice == index) {
            currentChoice = 0;
        } else {
            currentChoice = index;
            textView.setBackground(getResources().getDrawable(R.drawable.shape_bg_main_round_16));
            textView.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        Log.d("意见反馈，选择了第",String.valueOf(currentChoice));
    }

    /**
     * Resets all seven chips to the grey background and dark text, which is how updateChoice keeps
     * at most one chip highlighted.
     */
    private void clearChoice() {
        tvFeedbackChoiceActivity.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceContent.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceMembership.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceOther.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceProductAdvice.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceReader.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceRecharge.setBackground(getResources().getDrawable(R.drawable.shape_bg_greyf8_round_16));
        tvFeedbackChoiceActivity.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceContent.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceMembership.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceOther.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceProductAdvice.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceReader.setTextColor(getResources().getColor(R.color.colorGrey333));
        tvFeedbackChoiceRecharge.setTextColor(getResources().getColor(R.color.colorGrey333));
    }
}
