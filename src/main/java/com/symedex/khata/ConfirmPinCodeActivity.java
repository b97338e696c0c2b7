/*
 * Confirms a new five-digit PIN by having the user type it again on an on-screen keypad and
 * comparing it with the "password" value from the previous screen. Each digit fills the first
 * empty slot, and clear empties the last filled one. The comparison runs when the fifth slot is
 * filled. On a match, mode "new" passes the PIN to SecuriteQuestionAnserActivity, and mode
 * "change" stores it in LockDB and opens MainActivity. On a mismatch it returns to PinCodeActivity
 * in the same mode.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.db.LockDB;
import com.symedex.khata.utility.Utilities;

public class ConfirmPinCodeActivity extends Activity {

    /**
     * Each of the five views holds one digit; read in order, they form the typed PIN.
     */
    TextView pwd_1_txt, pwd_2_txt, pwd_3_txt, pwd_4_txt, pwd_5_txt,
            titleEnterCode;
    LinearLayout linearLayout, no_1_txt, no_2_txt, no_3_txt, no_4_txt,
            no_5_txt, no_6_txt, no_7_txt, no_8_txt, no_9_txt, no_10_txt,
            clear_btn, password_hint_lay;
    /**
     * password is the PIN typed on the previous screen; lock is the mode, where only "new" and
     * "change" choose a success destination.
     */
    String lock = "", password = "";
    LockDB lockDB;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock_one);
        lockDB = new LockDB(this);
        linearLayout = (LinearLayout) findViewById(R.id.linear_bg);
        password_hint_lay = (LinearLayout) findViewById(R.id.password_hint_lay);
        // The hint area stays hidden while confirming.
        password_hint_lay.setVisibility(View.GONE);
        password = Utilities.getValue(this, savedInstanceState, "password");
        lock = Utilities.getValue(this, savedInstanceState, "lock");
        SoftKeyboardHelper.hide(this, linearLayout);
        pwd_1_txt = (TextView) findViewById(R.id.pwd_1_txt);
        pwd_2_txt = (TextView) findViewById(R.id.pwd_2_txt);
        pwd_3_txt = (TextView) findViewById(R.id.pwd_3_txt);
        pwd_4_txt = (TextView) findViewById(R.id.pwd_4_txt);
        pwd_5_txt = (TextView) findViewById(R.id.pwd_5_txt);

        titleEnterCode = (TextView) findViewById(R.id.enter_pincode);
        // Replaces the layout's title with the confirm prompt.
        titleEnterCode.setText(getString(R.string.confirm_pin));

        no_1_txt = (LinearLayout) findViewById(R.id.no_1_txt);
        no_2_txt = (LinearLayout) findViewById(R.id.no_2_txt);
        no_3_txt = (LinearLayout) findViewById(R.id.no_3_txt);
        no_4_txt = (LinearLayout) findViewById(R.id.no_4_txt);
        no_5_txt = (LinearLayout) findViewById(R.id.no_5_txt);
        no_6_txt = (LinearLayout) findViewById(R.id.no_6_txt);
        no_7_txt = (LinearLayout) findViewById(R.id.no_7_txt);
        no_8_txt = (LinearLayout) findViewById(R.id.no_8_txt);
        no_9_txt = (LinearLayout) findViewById(R.id.no_9_txt);
        no_10_txt = (LinearLayout) findViewById(R.id.no_10_txt);
        clear_btn = (LinearLayout) findViewById(R.id.clear_btn);

        // Keys 1 to 9 map to their digits, the tenth key is 0, and -1 marks the clear key.
        LoadEvent(no_1_txt, 1);
        LoadEvent(no_2_txt, 2);
        LoadEvent(no_3_txt, 3);
        LoadEvent(no_4_txt, 4);
        LoadEvent(no_5_txt, 5);
        LoadEvent(no_6_txt, 6);
        LoadEvent(no_7_txt, 7);
        LoadEvent(no_8_txt, 8);
        LoadEvent(no_9_txt, 9);
        LoadEvent(no_10_txt, 0);
        LoadEvent(clear_btn, -1);

        LoadBanner();

    }

    public void LoadBanner() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Any number other than -1 is added as its decimal text, e.g. 7 becomes "7"; -1 deletes the
     * last digit instead.
     */
    public void LoadEvent(LinearLayout layout, final int number) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (number != -1) {
                    LoadPassword(number + "");
                } else {
                    clearPassword();
                }
            }
        });
    }

    /**
     * Only filling the fifth slot triggers the check. With all five slots full, no branch matches
     * and further presses do nothing. Typing 1, 2, 3, 4, 5 gives "12345", which is then compared
     * with password.
     */
    public void LoadPassword(String text) {
        String pwdFirst = pwd_1_txt.getText().toString();
        String pwdSecond = pwd_2_txt.getText().toString();
        String pwdThird = pwd_3_txt.getText().toString();
        String pwdForth = pwd_4_txt.getText().toString();
        String pwdFifth = pwd_5_txt.getText().toString();
        if (pwdFirst.equalsIgnoreCase("")) {
            pwd_1_txt.setText(text);
        } else if (pwdSecond.equalsIgnoreCase("")) {
            pwd_2_txt.setText(text);
        } else if (pwdThird.equalsIgnoreCase("")) {
            pwd_3_txt.setText(text);
        } else if (pwdForth.equalsIgnoreCase("")) {
            pwd_4_txt.setText(text);
        } else if (pwdFifth.equalsIgnoreCase("")) {
            pwd_5_txt.setText(text);

            // A mismatch goes back to PinCodeActivity; the return keeps the success path from
            // running as well.
            if (!password.equalsIgnoreCase(getPassword())) {
                Toast.makeText(this, "Enter Correct Password ", Toast.LENGTH_LONG)
                        .show();
                LoadNext(false);
                return;

            }

            LoadNext(true);
        }

    }

    /**
     * Empty slots add nothing, so fewer than five digits give a shorter string.
     */
    public String getPassword() {
        String pwdFirst = pwd_1_txt.getText().toString();
        String pwdSecond = pwd_2_txt.getText().toString();
        String pwdThird = pwd_3_txt.getText().toString();
        String pwdForth = pwd_4_txt.getText().toString();
        String pwdFifth = pwd_5_txt.getText().toString();
        return pwdFirst + pwdSecond + pwdThird + pwdForth + pwdFifth;
    }

    /**
     * Empties the rightmost filled slot, e.g. "123" becomes "12"; with all slots empty it does
     * nothing.
     */
    public void clearPassword() {
        String pwdFirst = pwd_1_txt.getText().toString();
        String pwdSecond = pwd_2_txt.getText().toString();
        String pwdThird = pwd_3_txt.getText().toString();
        String pwdForth = pwd_4_txt.getText().toString();
        String pwdFifth = pwd_5_txt.getText().toString();
        if (!pwdFifth.equalsIgnoreCase("")) {
            pwd_5_txt.setText("");
        } else if (!pwdForth.equalsIgnoreCase("")) {
            pwd_4_txt.setText("");
        } else if (!pwdThird.equalsIgnoreCase("")) {
            pwd_3_txt.setText("");
        } else if (!pwdSecond.equalsIgnoreCase("")) {
            pwd_2_txt.setText("");
        } else if (!pwdFirst.equalsIgnoreCase("")) {
            pwd_1_txt.setText("");
        }
    }

    /**
     * Success carries the PIN forward, and failure carries only the mode, so the user has to enter
     * the PIN again from the start.
     */
    public void LoadNext(boolean success) {

        Intent intent = new Intent();
        if (success) {
            intent.putExtra("password", password);
            if (lock != null) {
                if (lock.equalsIgnoreCase("new")) {
                    intent.setClass(ConfirmPinCodeActivity.this,
                            SecuriteQuestionAnserActivity.class);
                } else if (lock.equalsIgnoreCase("change")) {
                    intent.putExtra("lock", "old");
                    // Change mode saves the new PIN before MainActivity opens.
                    lockDB.UpdatePassword(password);
                    intent.setClass(ConfirmPinCodeActivity.this,
                            MainActivity.class);
                }
            }
        } else {

            intent.setClass(ConfirmPinCodeActivity.this, PinCodeActivity.class);
            intent.putExtra("lock", lock);
        }

        startActivity(intent);
        // Finishing removes this screen, so back does not return to a half-typed confirmation.
        finish();

    }

}
