/*
 * Recovers the lock password from the LockDB record. The screen shows the stored security
 * question, and when the typed answer matches the stored answer, ignoring case, it reveals the
 * stored password with a shake animation. The save button runs that check in
 * ShowPasswordAnimation, and cancel hands over to PinCodeActivity.
 */
package com.symedex.khata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symedex.khata.beans.LockBeans;
import com.symedex.khata.db.LockDB;

@SuppressWarnings("ALL")
public class ForgotPasswordActivity extends Activity {
    Button save_btn;
    Button cancel_btn;
    TextView question_txt;
    TextView password_txt;
    EditText answer_txt, contact_txt;
    /**
     * Holds the password after a successful match and is never cleared, so a later tap with a
     * wrong answer still shows it.
     */
    String password = "";
    LockDB lockDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpwd);

        lockDB = new LockDB(this);
        question_txt = (TextView) findViewById(R.id.security_question_txt);
        LockBeans lockBeans = lockDB.getLock();
        if (lockBeans != null) {
            question_txt.setText(lockBeans.getLock_question());
        }

        password_txt = (TextView) findViewById(R.id.password_txt);
        answer_txt = (EditText) findViewById(R.id.security_anser_txt);
        contact_txt = (EditText) findViewById(R.id.contact_number_txt);

        save_btn = (Button) findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPasswordAnimation();
            }
        });

        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadNext();
            }
        });

        LoadBanner();
    }

    public void LoadBanner() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * A missing lock record makes the tap do nothing. A non-empty answer is checked against the
     * stored answer, and a wrong one shows no message. An empty answer shows a prompt whether or
     * not a contact number was typed, so the contact field alone never reveals the password.
     */
    public void ShowPasswordAnimation() {
        String contact = "";
        String answer = answer_txt.getText().toString();

        contact = contact_txt.getText().toString();
        LockBeans lockBeans = lockDB.getLock();
        if (lockBeans != null) {
            String _answer = lockBeans.getLock_answer();
            String _contact = lockBeans.getLock_contact();
            String msg = "";

            if (!answer.equalsIgnoreCase("")) {
                if (_answer == null) {
                    msg = "Answer not have value or incorrect";
                    Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
                    return;
                }
                if (answer.equalsIgnoreCase(_answer)) {
                    password = lockBeans.getLock_password();
                }
            } else if (!contact.equalsIgnoreCase("")) {
                // The contact number is known to others, so without the answer it shows no PIN.
                msg = "Enter Answer for Password Requry";
                Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
                return;
            }
            // With an empty answer, this is reached only when contact is also empty, because a
            // filled contact already returned above.
            if (answer.equalsIgnoreCase("") && contact.equalsIgnoreCase("")) {
                msg = "Enter Answer for Password Requry";
                Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
                return;
            }
            // The password is shown only when it holds a value, so a stored record with an empty
            // password reveals nothing.
            if (!password.equalsIgnoreCase("")) {
                password_txt.setText(password);
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                password_txt.startAnimation(shake);
            }
        }
    }

    public void LoadNext() {
        Intent intent = new Intent();
        intent.setClass(ForgotPasswordActivity.this, PinCodeActivity.class);
        // PinCodeActivity receives the extra lock = "old"; finish removes this screen from the
        // back stack.
        intent.putExtra("lock", "old");
        startActivity(intent);
        finish();
    }
}
