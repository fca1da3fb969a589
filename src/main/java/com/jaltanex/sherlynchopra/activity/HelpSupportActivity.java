/*
 * Presents a help and support form where the user picks a subject from a slide-up list, fills in
 * name, email, description and sometimes a transaction id, then posts it to a server. onCreate
 * reads optional order ids from the intent, looks up the views, prefills name and email for
 * logged-in users, and loads the subject choices from an API. If there is no network, the call
 * fails or the body is null, it falls back to a fixed two-entry map. Subjects are a LinkedHashMap
 * from key to label: picking one stores the key in captureType and shows the label in tv_subject,
 * and submission reads both. The shared params map is filled on submit and read again in the
 * response callbacks for analytics.
 */
package com.jaltanex.sherlynchopra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.RazrApplication;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.models.HelpSupport.CaptureConfigData;
import com.jaltanex.sherlynchopra.models.HelpSupport.HelpSupport;
import com.jaltanex.sherlynchopra.retrofit.PostApiClient;
import com.jaltanex.sherlynchopra.retrofit.RestCallBack;
import com.jaltanex.sherlynchopra.utils.MoEngageUtil;
import com.jaltanex.sherlynchopra.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Response;

/**
 * One onClick switch, keyed on view id, handles the subject field, back arrow, list backdrop,
 * cancel button and submit button.
 */
public class HelpSupportActivity extends RazrActivity implements View.OnClickListener {

    private String TAG = HelpSupportActivity.class.getSimpleName();
    private Context context;
    private TextView tvPrivacyPolicy, tv_submit, tv_cancel, tv_subject;
    private ImageView iv_back_arrow;
    private ListView listView;
    /**
     * Screen size in pixels, set at the end of onCreate; rootHeight is the y target for the
     * slide-up and slide-down animations of the subject panel.
     */
    private int rootHeight, rootWidth;
    private RelativeLayout relative_list;
    private String ORDER_ID, VENDOR_ORDER_ID;
    /**
     * Key of the chosen subject. Empty means nothing has been chosen, and isFieldsEmpty then
     * blocks submission; a successful submit resets it to empty.
     */
    private String captureType = "";
    private EditText et_description, et_email, et_name, et_txnId;
    /**
     * Insertion order matters: the list position a user taps is turned back into a key and label
     * by index, so the order must match what the adapter showed. The map is replaced whole, either
     * by the API response or by the fixed map.
     */
    private LinkedHashMap<String, String> list_subject = new LinkedHashMap<>();
    private String screenName = "Help & Support Screen";

    /**
     * Adds no extras, so ORDER_ID and VENDOR_ORDER_ID stay null when the screen is opened through
     * this intent.
     */
    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), HelpSupportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_help_support);

        // The order ids must be read before initialiseViews, which uses them to preselect the
        // transaction subject and fill the id field.
        if(getIntent()!=null) {
            ORDER_ID = getIntent().getStringExtra("ORDER_ID");
            VENDOR_ORDER_ID = getIntent().getStringExtra("VENDOR_ORDER_ID");
        }

        // initialiseViews must run first because setClickListeners attaches listeners to the views
        // it looks up; setClickListeners also starts loading the subjects.
        initialiseViews();
        setClickListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        rootHeight = displayMetrics.heightPixels;
        rootWidth = displayMetrics.widthPixels;
    }

    private void setClickListeners() {
        tv_submit.setOnClickListener(this);
        tv_subject.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        relative_list.setOnClickListener(this);
        iv_back_arrow.setOnClickListener(this);

        // list view subjects
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both the labels and the keys of list_subject. For the
                // fixed map, position 1 gives the label "Transaction" and the key "transaction".
                hideList(relative_list);
                tv_subject.setText(getMapValueByIndex(list_subject, position));
                captureType = getMapKeyByIndex(list_subject, position);
                tv_subject.setTextColor(getResources().getColor(R.color.primary_text));
                // The key is compared without case, so the fixed key "transaction" shows the
                // transaction id field and any other key hides it.
                if(captureType.equalsIgnoreCase("Transaction"))
                {
                    MoEngageUtil.actionClicked("Subject_Transaction");
                    et_txnId.setVisibility(View.VISIBLE);
                }
                else
                {
                    MoEngageUtil.actionClicked("Subject_General");

                    et_txnId.setVisibility(View.GONE);
                }

            }
        });

        // privacy policy text
        setPrivacyPolicyListener();

        // Chooses the subject source once, at startup. The API result arrives asynchronously, so
        // until it does the list view has no adapter and shows no rows.
        if(Utils.isNetworkAvailable(context))
        {
            callHelpCaptureType(); // call api to get subject list
        }
        else
        {
            setHardCodeCaptureType();
        }



    }

    /**
     * Builds a new map rather than clearing the old one, so any adapter already built on the
     * earlier map keeps its own reference. Keys are lowercase and labels are capitalized.
     */
    private void setHardCodeCaptureType() {
        list_subject = new LinkedHashMap<>();
        list_subject.put("general","General");
        list_subject.put("transaction","Transaction");
        listView.setAdapter(new ListSubjectAdapter(list_subject, context));
    }


    // set Terms & conditions link on text view
    private void setPrivacyPolicyListener() {
        SpannableString spannableString = new SpannableString("Terms & conditions");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MoEngageUtil.actionClicked("Help_Support_Terms_And_Condition");
                Utils.openWebView(context, "http://www.help-portal.example/terms-conditions.html", "Terms & conditions");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link styling with white, underlined text.
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.white));
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole text.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacyPolicy.setText(spannableString);
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // With a transparent highlight, tapping the link shows no coloured press background.
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);

        // Both links are set up by this one call.
        setFAQsListener();
    }


    // FAQ's Text Click
    private void setFAQsListener() {
        SpannableString spannableString = new SpannableString("FAQs");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils.openWebView(context, "http://www.help-portal.example/faqs.html", "FAQs");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(HelpSupportActivity.this, R.color.white));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The FAQ view is looked up here rather than in initialiseViews.
        TextView textView = findViewById(R.id.tvFAQ);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }


    // initialise views
    @SuppressLint("NewApi")
    private void initialiseViews() {
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_txnId = findViewById(R.id.et_txnId);
        et_description = findViewById(R.id.et_description);
        listView = findViewById(R.id.list_subject);
        tv_subject = findViewById(R.id.tv_subject);
        tv_submit = findViewById(R.id.tv_submit);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_back_arrow = findViewById(R.id.iv_back_arrow);
        relative_list = findViewById(R.id.relative_list);
        // The subject panel starts hidden; showList makes it visible and slides it into place.
        relative_list.setVisibility(View.INVISIBLE);

        if (SingletonUserInfo.getInstance().isUserLoggedIn()) // check for user logged in?
        {
            if (SingletonUserInfo.getInstance().getUserDetails() != null) {
                //prefill email
                String _email = SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance().getUserDetails().email : "";
                et_email.setText(_email);

                //prefill name
                if (SingletonUserInfo.getInstance().getUserDetails().first_name != null && SingletonUserInfo.getInstance().getUserDetails().first_name.length() > 0) {
                    String _name = SingletonUserInfo.getInstance().getUserDetails().first_name.concat(SingletonUserInfo.getInstance().getUserDetails().last_name != null ? " " + SingletonUserInfo.getInstance().getUserDetails().last_name : "");
                    et_name.setText(_name);
                }

                //prefilled fields are not editable
                et_email.setFocusable(false);
                et_name.setFocusable(false);
            }

        } else {
            //guest user enters name and email
            et_email.setFocusable(true);
            et_name.setFocusable(true);
        }

        if (ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(ORDER_ID);
            tv_subject.setText("Transaction");
            captureType = "transaction";
        }

        // This runs after the ORDER_ID block, so when both ids are given the field shows
        // VENDOR_ORDER_ID.
        if (VENDOR_ORDER_ID != null) {
            et_txnId.setVisibility(View.VISIBLE);
            et_txnId.setText(VENDOR_ORDER_ID);
            tv_subject.setText("Transaction");
            captureType = "transaction";
        }

    }


    // check blank fields
    private boolean isFieldsEmpty() {
        // Checks run in order and each failure prefixes the message, so the last failure appears
        // first. Empty name and empty description give "description name field must not be
        // empty!". An invalid email replaces the whole message built so far, and later checks
        // prefix onto that. Returns true if any check failed.
        boolean isEmptyFields = false;
        String msg = "field must not be empty!";

        if (et_name.getText().toString().trim().equals("")) {
            isEmptyFields = true;
            msg = "name ".concat(msg);
        }

        if (et_email.getText().toString().trim().equals("")) {
            isEmptyFields = true;
            msg = "email ".concat(msg);
        }
        if (!Utils.isValidEmail(et_email.getText().toString().trim())) {
            isEmptyFields = true;
            msg = "email ".concat(context.getResources().getString(R.string.msg_invalid_email));
        }
        if (et_description.getText().toString().trim().equals("")) {
            isEmptyFields = true;
            msg = "description ".concat(msg);
        }
        if (captureType.length() == 0) {
            isEmptyFields = true;
            msg = "Subject ".concat(msg);
        }

        if (isEmptyFields) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        return isEmptyFields;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on first creation.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void onBackPressed() {
        // If the subject panel is open, back closes it instead of leaving the screen.
        if (relative_list.getVisibility() == View.VISIBLE)
            hideList(relative_list);
        else
            super.onBackPressed();
    }

    // show list
    private void showList(final View view) {
        view.setVisibility(View.VISIBLE);
        // Slides the panel so its top sits at the screen height minus its own height, which puts
        // it flush with the bottom of the screen.
        view.animate()
                .y(rootHeight - view.getHeight())
                .setDuration(300)
                .start();
    }

    private void hideList(final View view) {
        // Moves the panel fully below the screen and sets it invisible only in the end action, so
        // it stays visible while it slides out.
        view.animate()
                .y(rootHeight)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_subject:
                hideKeyboard();
                showList(relative_list);
                break;
            case R.id.iv_back_arrow:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.relative_list:
                hideList(relative_list);
                break;
            case R.id.tv_cancel:
                hideList(relative_list);
                break;

            case R.id.tv_submit:

                // Validation failures stop here, before params is touched; isFieldsEmpty has
                // already shown the toast.
                if (isFieldsEmpty())
                {
                    MoEngageUtil.actionClicked("Help_Support_Submit: FieldEmpty");
                    break;
                }

                // Checks the text shown in tv_subject, not captureType. It matches both the
                // "Transaction" set in initialiseViews and a list value of "Transaction".
                if(tv_subject.getText().toString().equalsIgnoreCase("Transaction")&&et_txnId.getText().toString().trim().length()==0)
                {
                    MoEngageUtil.actionClicked("Help_Support_Submit: Txn id FieldEmpty");
                    Toast.makeText(context, "Transaction Id field is empty", Toast.LENGTH_SHORT).show();
                    et_txnId.setText("");
                    break;
                }

                // Clearing stops keys from an earlier submit, such as order_id, from being sent
                // with a later one.
                params.clear();
                params.put("capture_type", captureType);
                params.put("name", et_name.getText().toString().trim());
                params.put("email", et_email.getText().toString().trim());
                params.put("description", et_description.getText().toString().trim());

                // Both id keys take the text of the same field. If the screen was opened with only
                // VENDOR_ORDER_ID and the field holds "V1", vendor_order_id is "V1", and order_id
                // is also "V1" through the else-if because the field is non-empty.
                if(tv_subject.getText().toString().equalsIgnoreCase("Transaction"))
                {
                    if (VENDOR_ORDER_ID != null) {
                        params.put("vendor_order_id", "" + et_txnId.getText().toString());
                    }
                    if (ORDER_ID != null) {
                        params.put("order_id", "" + et_txnId.getText().toString());
                    }
                    else if (et_txnId.getText().toString().length()>0) {
                        params.put("order_id", "" + et_txnId.getText().toString());
                    }
                }

                if (Utils.isNetworkAvailable(context))
                {
                    // A non-empty user token is needed to send; without one, a two-button dialog
                    // is shown instead.
                    if (SingletonUserInfo.getInstance().getUserToken().length() > 0)
                    {
                        MoEngageUtil.actionClicked("Help_Support_Submit");
                        callHelpSupportApi(params);
                    }
                    else
                        Utils.AlertDialogTwoButton(context);
                }
                else
                {
                    MoEngageUtil.actionClicked("Help_Support_Submit: No internet");
                    // The offline case is still reported to analytics, with the chosen
                    // capture_type.
                    Utils.sendEventGA(screenName, "Query : "+params.get("capture_type"),"No Internet");
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    /**
     * Cleared and filled by the submit branch of onClick and passed to callHelpSupportApi. The
     * callbacks read capture_type back from it for analytics.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * The callback reads capture_type from the shared params object, not a copy. If another submit
     * refills it before the response arrives, the logged value is the newer one.
     */
    private void callHelpSupportApi(HashMap<String, String> params) {

        PostApiClient.get().postHelpSupport(params,"1.0.9").enqueue(new RestCallBack<HelpSupport>() {
            @Override
            public void onResponseSuccess(Response<HelpSupport> response) {

                // On success, subject, captureType, description and transaction id are reset and
                // the id field hidden. Name and email are kept for the next query.
                if (response.body() != null) {
                    Utils.sendEventGA(screenName, "Query : "+params.get("capture_type"),"Success : "+ response.body().message);
                    Log.d("HelpSupport", "onResponseSuccess: " + response.body());
                    tv_subject.setText("Select Subject");
                    captureType = "";
                    tv_subject.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    et_description.setText("");
                    et_txnId.setText("");
                    et_txnId.setVisibility(View.GONE);
                    Utils.singleDialog(context,response.body().message);
                } else {
                    Utils.sendEventGA(screenName, "Query : "+params.get("capture_type"),"Success Error : Response Null");
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                Utils.sendEventGA(screenName, "Query : "+params.get("capture_type"),"Failed : "+ message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void callHelpCaptureType() {
        PostApiClient.get().getCaptureType("1.0.9").enqueue(new RestCallBack<CaptureConfigData>() {
            @Override
            public void onResponseSuccess(Response<CaptureConfigData> response) {
                if (response.body() != null) {
                    // The server's map replaces list_subject, so the keys it returns become the
                    // captureType values sent on submit.
                    list_subject = response.body().data.capture_types;
                    listView.setAdapter(new ListSubjectAdapter(list_subject, context));

                } else {
                    setHardCodeCaptureType();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // A failed fetch still leaves a usable list by loading the fixed subjects before
                // showing the error.
                setHardCodeCaptureType();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

    }


    // hide keyboard method call
    public void hideKeyboard() {
        // Does nothing when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    // list adapter class
    public class ListSubjectAdapter extends BaseAdapter {
        /**
         * Holds the map it was given, not a copy, and reads labels from it by position.
         */
        private LinkedHashMap<String, String> list;
        private Context context;


        public ListSubjectAdapter(LinkedHashMap<String, String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return getMapValueByIndex(list, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call rather than reusing the recycled view that is
            // passed in.
            view = getLayoutInflater().inflate(R.layout.item_subject_list, null, false);
            TextView tvsubject = view.findViewById(R.id.tv_item_subject);
            tvsubject.setText(getMapValueByIndex(list, position));

            return view;
        }

    }

    /**
     * Copies the values into a new list on each call, so every lookup takes time proportional to
     * the map's size. An index at or beyond the size throws IndexOutOfBoundsException.
     */
    public String getMapValueByIndex(LinkedHashMap map, int index) {

        return (String) (new ArrayList<>(map.values()).get(index));
    }

    /**
     * Keys and values of one LinkedHashMap iterate in the same order, so the same index gives the
     * key that matches getMapValueByIndex's label.
     */
    public String getMapKeyByIndex(LinkedHashMap map, int index) {

        return (String) (new ArrayList<>(map.keySet()).get(index));
    }


}
