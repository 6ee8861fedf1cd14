package dorlaren.android.android_ec30plus_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Tells how to get back into a gateway whose password is lost, and goes back to sign-on.
 */
public class ForgotPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        });
    }
}
