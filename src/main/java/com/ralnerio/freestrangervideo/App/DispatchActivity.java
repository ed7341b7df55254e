package com.ralnerio.freestrangervideo.App;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;

/**
 * Launcher: a logged-in user goes straight to the main screen, anyone else gets the login form.
 * Log-in and sign-up then link this installation and the user both ways and subscribe to
 * "global", the steps Settings' log-out undoes.
 */
public class DispatchActivity extends AppCompatActivity {

    EditText mUsername, mPassword;
    Button mLoginButton, mSignupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (User.getUser() != null) {
            startMainActivity();
            return;
        }

        setContentView(R.layout.activity_dispatch);
        mUsername = findViewById(R.id.username_input);
        mPassword = findViewById(R.id.password_input);
        mLoginButton = findViewById(R.id.login_button);
        mSignupButton = findViewById(R.id.signup_button);

        mLoginButton.setOnClickListener(v -> {
            if (!checkFields()) {
                return;
            }
            ParseUser.logInInBackground(getUsername(), mPassword.getText().toString(), (user, e) -> {
                if (e == null) {
                    linkInstallation((User) user);
                } else {
                    showError(e);
                }
            });
        });

        mSignupButton.setOnClickListener(v -> {
            if (!checkFields()) {
                return;
            }
            User user = new User();
            user.setUsername(getUsername());
            user.setPassword(mPassword.getText().toString());
            user.signUpInBackground(e -> {
                if (e == null) {
                    linkInstallation(user);
                } else {
                    showError(e);
                }
            });
        });
    }

    /**
     * Usernames are kept trimmed and lower-cased, the form Search looks them up in.
     */
    private String getUsername() {
        return mUsername.getText().toString().trim().toLowerCase();
    }

    private boolean checkFields() {
        if (getUsername().isEmpty() || mPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.dispatch_empty_fields, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The installation gets its "user", then the user its "installation", then the installation
     * joins "global"; each step starts only after the previous one succeeded.
     */
    private void linkInstallation(User user) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", user);
        installation.saveInBackground(e -> {
            if (e != null) {
                showError(e);
                return;
            }
            user.setInstallation(installation);
            user.saveInBackground(e1 -> {
                if (e1 != null) {
                    showError(e1);
                    return;
                }
                ParsePush.subscribeInBackground("global", e2 -> {
                    if (e2 != null) {
                        showError(e2);
                        return;
                    }
                    startMainActivity();
                });
            });
        });
    }

    private void showError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, InstaPicsActivity.class));
        finish();
    }
}
